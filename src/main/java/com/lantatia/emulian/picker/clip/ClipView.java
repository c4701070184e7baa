package com.lantatia.emulian.picker.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框: dims everything outside a centered frame and outlines the frame. The frame takes 80% of the view's width
 * (less when the view is too short), and its height is {@link #scale} times its width. ClipImageView uses the same
 * frame, so this view can lie over it or the image view can draw the mask itself.
 */
public class ClipView extends View {

    /** Height / width of the frame; 1 is a square. Static: shared by every clip view. */
    public static float scale = 1.0f;

    private static final float FRAME_RATIO = 0.8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The frame inside a view of this size. */
    static Rect getClipRect(int width, int height) {
        float ratio = scale > 0 ? scale : 1.0f;
        float frameWidth = width * FRAME_RATIO;
        float frameHeight = frameWidth * ratio;
        if (frameHeight > height * FRAME_RATIO) {
            frameHeight = height * FRAME_RATIO;
            frameWidth = frameHeight / ratio;
        }
        int left = Math.round((width - frameWidth) / 2);
        int top = Math.round((height - frameHeight) / 2);
        return new Rect(left, top, left + Math.round(frameWidth), top + Math.round(frameHeight));
    }

    /** Dims the area around the frame and draws its white outline. */
    static void drawMask(Canvas canvas, int width, int height, Paint paint) {
        Rect frame = getClipRect(width, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2f, width / 360f));
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMask(canvas, getWidth(), getHeight(), paint);
    }
}
