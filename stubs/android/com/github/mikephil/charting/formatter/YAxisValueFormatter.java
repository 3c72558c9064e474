/*
 * Replacement for YAxisValueFormatter of MPAndroidChart, which no registry serves. Written from
 * fragments/CommonGraphFragment: turns a value on the y axis into its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
