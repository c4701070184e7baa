/** Stand-in of MPAndroidChart's IndexAxisValueFormatter, which can't be had here: labels axis value i with the i-th string. */
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {

    private String[] values = new String[0];

    public IndexAxisValueFormatter() {
    }

    public void setValues(String[] values) {
        this.values = values == null ? new String[0] : values;
    }

    /** The label at the rounded value, or "" outside the labels. */
    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < values.length && values[index] != null ? values[index] : "";
    }
}
