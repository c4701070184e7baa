/** Stand-in of MPAndroidChart's LineDataSet, which can't be had here: one labelled line's points and look. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    public enum Mode {
        /**
         * Only LINEAR exists in this stub, while the library's Mode also has stepped and cubic and
         * horizontal Bezier modes.
         */
        LINEAR
    }

    private final String label;
    private List<Entry> values;
    private Mode mode = Mode.LINEAR;
    private int color = 0xFF8CEAFF;
    private int highLightColor = 0xFFBB7364;
    private boolean highlightEnabled = true;
    private float lineWidth = 2.5f;
    private int circleHoleColor = 0xFFFFFFFF;
    private float circleHoleRadius = 4f;
    private int circleColor = 0xFF8CEAFF;
    private float circleRadius = 8f;
    private boolean drawCircles = true;
    private boolean drawFilled;
    private boolean drawValues = true;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<Entry>() : values;
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public List<Entry> getValues() {
        return values;
    }

    public void setValues(List<Entry> values) {
        this.values = values == null ? new ArrayList<Entry>() : values;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    /**
     * The width is kept exactly as given here, while the library clamps it to between 0 and 10
     * before storing it.
     */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setCircleHoleColor(int color) {
        this.circleHoleColor = color;
    }

    public void setCircleHoleRadius(float radius) {
        this.circleHoleRadius = radius;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }
}
