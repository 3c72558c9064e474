/*
 * Part of the replacement for MPAndroidChart, which no registry serves, written from
 * fragments/CommonGraphFragment: whether LineChart draws the data set's colour and label under the
 * graph.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
