/*
 * Keeps the image's position and zoom in one Matrix: fitToFrame resets it, drags and pinches
 * change it, and keepFrameCovered corrects it after each change before setImageMatrix applies it.
 * fitToFrame runs when a bitmap is set and when the view is resized, and it recomputes minScale,
 * the lowest zoom allowed. Each step takes the frame from ClipView.getClipRect for the current
 * size, so the mask, the bounds check and clip() all use the same rectangle. clip() draws with the
 * same matrix onto an offscreen canvas shifted so the frame starts at its origin.
 */
package com.lantatia.emulian.picker.clip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放裁剪图片: the image can be dragged and pinch-zoomed under the ClipView frame (drawn on top of it), always
 * covering the frame; {@link #clip()} returns the framed part as a new bitmap.
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Zoom is capped at four times minScale, the scale at which the image just covers the frame.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * Buffer for reading the matrix; only the x scale is read, because every scale step is the
     * same on both axes.
     */
    private final float[] values = new float[9];
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float minScale = 1f;
    private float lastX;
    private float lastY;
    /**
     * Finger count from the previous event; a change moves the drag anchor so that adding or
     * lifting a finger does not make the image jump.
     */
    private int lastPointerCount;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitToFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToFrame();
    }

    /** Scales the image so it just covers the frame and centers it there. */
    private void fitToFrame() {
        Drawable d = getDrawable();
        // Before layout, or with no usable intrinsic size, the scale cannot be computed, so the
        // earlier matrix stays as it is.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        Rect frame = ClipView.getClipRect(getWidth(), getHeight());
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The larger ratio lets both sides cover the frame: with an 800x800 frame and a 1600x1200
        // image, max(0.5, 0.667) gives 0.667, so the image is 1067x800.
        minScale = Math.max(frame.width() / (float) dw, frame.height() / (float) dh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(frame.centerX() - dw * minScale / 2f, frame.centerY() - dh * minScale / 2f);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the image back so that no part of the frame is left uncovered. */
    private void keepFrameCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        Rect frame = ClipView.getClipRect(getWidth(), getHeight());
        float dx = 0;
        float dy = 0;
        // Only a gap is pulled back: rect.left 120 against frame.left 100 gives dx -20. Scale
        // never drops below minScale, so at most one side per axis can show a gap.
        if (rect.left > frame.left) {
            dx = frame.left - rect.left;
        } else if (rect.right < frame.right) {
            dx = frame.right - rect.right;
        }
        if (rect.top > frame.top) {
            dy = frame.top - rect.top;
        } else if (rect.bottom < frame.bottom) {
            dy = frame.bottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // drag by the center of all fingers
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // A new finger count resets the anchor, so the next ACTION_MOVE produces no sudden offset.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                keepFrameCovered();
                setImageMatrix(matrix);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the count makes the next touch set a fresh anchor.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = currentScale();
        float factor = detector.getScaleFactor();
        // Clamps the result rather than the factor: with minScale 0.5, scale 1.8 and factor 1.2,
        // the target 2.16 becomes 2.0 and the factor becomes 1.11.
        float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * factor));
        factor = target / scale;
        // Scaling around the pinch focus keeps the point under the fingers in place;
        // keepFrameCovered then fills any gap the zoom opened.
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepFrameCovered();
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ClipView.drawMask(canvas, getWidth(), getHeight(), maskPaint);
    }

    /** The part of the image inside the frame, at screen resolution. */
    public Bitmap clip() {
        Rect frame = ClipView.getClipRect(getWidth(), getHeight());
        // createBitmap rejects a zero width or height, so each side is at least 1 even before
        // layout.
        Bitmap out = Bitmap.createBitmap(Math.max(1, frame.width()), Math.max(1, frame.height()), Bitmap.Config.ARGB_8888);
        Drawable d = getDrawable();
        if (d != null) {
            Canvas canvas = new Canvas(out);
            // The negative offset puts the frame's top-left corner at the bitmap's origin; the
            // matrix then places the drawable exactly as it appears on screen.
            canvas.translate(-frame.left, -frame.top);
            canvas.concat(matrix);
            d.draw(canvas);
        }
        return out;
    }
}
