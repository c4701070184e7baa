/** Stand-in of MPAndroidChart's ValueFormatter, which can't be had here: turns an axis value into its label. */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
