/*
 * Part of the replacement for MPAndroidChart, which no registry serves, written from
 * fragments/CommonGraphFragment: the x axis of LineChart, whose labels are the chart data's x
 * values, drawn below the graph.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int spaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Least room, in characters, between two labels; labels that would crowd closer are skipped. */
    public void setSpaceBetweenLabels(int characters) {
        this.spaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
