/*
 * Draws a horizontal track with a highlighted span between two round thumbs and lets a touch drag
 * one of them. Values map linearly to x positions on a track inset by the thumb radius, and a
 * touch's x maps back to a clamped integer. A down event picks the nearer thumb and stores it in
 * dragging, which move and up events then use. The selection is kept within min..max, and the low
 * value is never above the high one.
 */
package com.lantatia.emulian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 区间选择条：一条横向轨道上两个滑块，分别选最小值和最大值（min..max 之间的整数，最小值不大于
 * 最大值）。拖动滑块时通过 RangeSliderListener 回调新的值。
 */
public class MaterialRangeSlider extends View {

    public interface RangeSliderListener {
        void onMinChanged(int minValue);

        void onMaxChanged(int maxValue);
    }

    private static final int TRACK_COLOR = Color.parseColor("#DDDDDD");
    private static final int ACTIVE_COLOR = Color.parseColor("#2E7D32");

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The track is inset by this radius on both sides, so a thumb at either end is drawn fully
     * inside the padding.
     */
    private final float thumbRadius;
    private final float trackHeight;

    private int min = 0;
    private int max = 100;
    private int selectedMin = 0;
    private int selectedMax = 100;

    /** 0: none, 1: min thumb, 2: max thumb */
    private int dragging;
    private RangeSliderListener rangeSliderListener;

    public MaterialRangeSlider(Context context) {
        this(context, null);
    }

    public MaterialRangeSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRangeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 9 * density;
        trackHeight = 2 * density;
        trackPaint.setColor(TRACK_COLOR);
        trackPaint.setStrokeWidth(trackHeight);
        activePaint.setColor(ACTIVE_COLOR);
        activePaint.setStrokeWidth(trackHeight * 1.5f);
        thumbPaint.setColor(ACTIVE_COLOR);
    }

    public void setRangeSliderListener(RangeSliderListener listener) {
        this.rangeSliderListener = listener;
    }

    /**
     * Raising min above max pulls max up with it, and both selected values are clamped again, so
     * min <= selectedMin <= selectedMax <= max keeps holding; the listener is not called.
     */
    public void setMin(int min) {
        this.min = min;
        if (max < min) {
            max = min;
        }
        selectedMin = clamp(selectedMin);
        selectedMax = clamp(selectedMax);
        invalidate();
    }

    /**
     * Mirror of setMin: a max below min pulls min down with it.
     */
    public void setMax(int max) {
        this.max = max;
        if (min > max) {
            min = max;
        }
        selectedMin = clamp(selectedMin);
        selectedMax = clamp(selectedMax);
        invalidate();
    }

    /**
     * 滑块回到两端（选中全部区间）。
     */
    public void reset() {
        setSelectedValues(min, max);
    }

    /**
     * 把两个滑块移到给定的值（超出 min..max 的取边界值）。Only the user's drags are reported to
     * the listener, not values set from code.
     */
    public void setSelectedValues(int selectedMin, int selectedMax) {
        // Arguments in either order are sorted first; for example (80, 20) selects 20..80.
        this.selectedMin = clamp(Math.min(selectedMin, selectedMax));
        this.selectedMax = clamp(Math.max(selectedMin, selectedMax));
        invalidate();
    }

    private int clamp(int value) {
        return Math.max(min, Math.min(max, value));
    }

    private void updateMin(int value) {
        // Reports only real changes, so moves that round to the same value don't repeat callbacks.
        if (value != selectedMin) {
            selectedMin = value;
            if (rangeSliderListener != null) {
                rangeSliderListener.onMinChanged(value);
            }
        }
    }

    private void updateMax(int value) {
        if (value != selectedMax) {
            selectedMax = value;
            if (rangeSliderListener != null) {
                rangeSliderListener.onMaxChanged(value);
            }
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(int value) {
        if (max == min) {
            return trackLeft();
        }
        // Linear mapping: with the track at 20..220 px and a range of 0..100, value 25 lands at 20
        // + 200*25/100 = 70 px. A range of a single value puts both thumbs at the left end.
        return trackLeft() + (trackRight() - trackLeft()) * (value - min) / (float) (max - min);
    }

    private int xToValue(float x) {
        float width = trackRight() - trackLeft();
        if (width <= 0) {
            // Before layout, or when the view is narrower than two thumb radii, any touch reads as
            // min.
            return min;
        }
        float ratio = (x - trackLeft()) / width;
        // Inverse of valueToX with rounding, so x = 70 in the example above gives round(25) = 25;
        // touches past either end are clamped to min or max.
        return clamp(Math.round(min + ratio * (max - min)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom() + 0.5f);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is taken from the spec as given; height asks for one thumb diameter plus padding,
        // rounded to the nearest pixel.
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, trackPaint);
        // The highlighted span is drawn over the plain track at 1.5 times its thickness.
        canvas.drawLine(minX, cy, maxX, cy, activePaint);
        canvas.drawCircle(minX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The distance from the touch to each thumb decides which thumb this gesture
                // drags. For example, with thumbs at 70 and 170 px, a touch at 130 px gives 60 and
                // 40, so the max thumb moves. In a tie, a touch on or to the right of the thumbs
                // picks the max thumb.
                float toMin = Math.abs(x - valueToX(selectedMin));
                float toMax = Math.abs(x - valueToX(selectedMax));
                // When both thumbs sit together, the side of the touch decides which one moves.
                if (toMin < toMax || (toMin == toMax && x < valueToX(selectedMin))) {
                    dragging = 1;
                } else {
                    dragging = 2;
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while a thumb is
                    // dragged; this is released again on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The chosen thumb jumps to the touch point on down, not only on later moves.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an up applies its final x; a cancel leaves the thumb where the last move
                // put it.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveThumb(x);
                }
                dragging = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        // Other actions, such as extra pointers, go to the base View.
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        int value = xToValue(x);
        if (dragging == 1) {
            // Capping at the other thumb lets the two thumbs meet but never cross.
            updateMin(Math.min(value, selectedMax));
        } else if (dragging == 2) {
            updateMax(Math.max(value, selectedMin));
        }
        // Redraws on every call, including when dragging is 0 and no value changed.
        invalidate();
    }
}
