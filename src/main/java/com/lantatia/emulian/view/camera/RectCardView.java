/*
 * Draws a camera overlay: a centered frame with a gray fill around it, a dashed white outline and
 * a guide icon picked by certCardId. The frame keeps a fixed width-to-height ratio, except for the
 * hand type, where it fills the view. onLayout caches the size, and onDraw builds the frame and
 * then shades the area outside it. getCenterRect exposes that frame, and invalidate(int, String)
 * sets the type and text and schedules a redraw.
 */
package com.lantatia.emulian.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.utils.DeviceInfo;

public class RectCardView extends View {
    private Context context;
    private Paint mAreaPaint;
    private Rect mCenterRect;

    public static final int CERT_CARD_OTHER = 0;
    public static final int CERT_CARD_FRONT = 1;
    public static final int CERT_CARD_BACK = 2;
    public static final int CERT_CARD_HAND = 3;
    /**
     * Holds one of the CERT_CARD_* values; 0 or any unlisted number draws the frame with no icon.
     */
    private int certCardId;
    private float mCenterRatio=1.5851852f;
    private int width;
    private int height;
    private String text="请将证件放在虚线框内";
    public RectCardView(Context context) {
        this(context, null);
    }

    public RectCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAreaPaint.setColor(Color.parseColor("#808080"));
        mAreaPaint.setStyle(Paint.Style.FILL);
        mAreaPaint.setAlpha(255);
    }

    /**
     * Rebuilds mCenterRect on every draw. If the view is wider than the ratio, the frame takes 90%
     * of the height; if narrower, 90% of the width, and the other side follows from the ratio.
     * Example at 1080x1920: 0.5625 < 1.585, so the width is 972 and the height is
     * (int)(972/1.5851852) = 613, giving Rect(54, 653, 1026, 1266).
     */
    private void drawCenterRect(Canvas canvas) {
        int drawWidth;
        int drawHeight;
        float centerRatio = mCenterRatio;
        if (certCardId == CERT_CARD_HAND) {
            // Only this draw uses the view's ratio; the field keeps the card ratio.
            centerRatio = (float) width / (float) height;
        }
        if ((float) width / (float) height > centerRatio) {
            drawHeight = (int) (height * 0.9);
            drawWidth = (int) (drawHeight * centerRatio);
        } else if ((float) width / (float) height < centerRatio) {
            drawWidth = (int) (width * 0.9);
            drawHeight = (int) (drawWidth / centerRatio);
        } else {
            drawWidth = width;
            drawHeight = height;
        }
        mCenterRect = new Rect((width - drawWidth) / 2,
                (height - drawHeight) / 2,
                (width - drawWidth) / 2 + drawWidth,
                (height - drawHeight) / 2 + drawHeight);
        Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setColor(Color.WHITE);
        mErasePaint.setStrokeWidth(DeviceInfo.dpToPx(context, 3));
        // With a full-view frame the dashed outline is skipped, so the hand type shows none.
        if ((float) width / (float) height != centerRatio) {
            float[] dashes = new float[]{DeviceInfo.dpToPx(context, 16), DeviceInfo.dpToPx(context, 16)};
            mErasePaint.setPathEffect(new DashPathEffect(dashes, 0));
            canvas.drawRect(mCenterRect, mErasePaint);
        }

        //居中图标
        switch (certCardId) {
            case CERT_CARD_FRONT:
                // Placed by fractions of the frame: right edge at 544/590 of its width, top and
                // bottom at 69/371 and 271/371 of its height. The width comes from the bitmap's
                // aspect times that 202/371 height, so the icon is not stretched.
                Bitmap support_icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_take_picture_avatar);
                float iconRatio = (float) support_icon.getWidth() / support_icon.getHeight();
                canvas.drawBitmap(support_icon, null, new Rect(
                                mCenterRect.left + (drawWidth * 544 / 590) - (int) (iconRatio * drawHeight * 202 / 371),
                                mCenterRect.top + drawHeight * 69 / 371,
                                mCenterRect.left + (drawWidth * 544 / 590),
                                mCenterRect.top + drawHeight * 271 / 371),
                        mErasePaint);
                break;
            case CERT_CARD_BACK:
                // Left edge at 38/590 of the frame width, top and bottom at 35/371 and 156/371 of
                // its height. The width is the bitmap's aspect times 120/371 of the height, in
                // integer math evaluated left to right.
                support_icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_take_picture_n_e);
                canvas.drawBitmap(support_icon, null, new Rect(
                                mCenterRect.left + drawWidth * 38 / 590,
                                mCenterRect.top + drawHeight * 35 / 371,
                                mCenterRect.left + drawWidth * 38 / 590 + support_icon.getWidth() * drawHeight * 120 / 371 / support_icon.getHeight(),
                                mCenterRect.top + drawHeight * 156 / 371),
                        mErasePaint);
                break;
            case CERT_CARD_HAND:
                support_icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_take_picture_hand);
                // Half the icon's height once it is scaled to 90% of the frame width. For example,
                // a 1080 frame and a 500x400 icon give 1080*0.9/500*400/2 = 388, and the icon sits
                // 5% in from each side, centered vertically.
                int handHalfHeight = (int) (mCenterRect.width() * 0.9 / support_icon.getWidth() * support_icon.getHeight() / 2.0);
                canvas.drawBitmap(support_icon, null, new Rect(
                                (int) (mCenterRect.left + mCenterRect.width() * 0.05),
                                mCenterRect.centerY() - handHalfHeight,
                                (int) (mCenterRect.right - mCenterRect.width() * 0.05),
                                mCenterRect.centerY() + handHalfHeight),
                        mErasePaint);
                break;
            default:
        }
    }

    /**
     * Reads mCenterRect, so drawCenterRect must run first. The +1 and -1 offsets leave a one-pixel
     * unshaded line beside the left, right and bottom edges. Painted after the outline, the bands
     * cover the part of its stroke that lies outside the frame.
     */
    private void drawRect(Canvas canvas) {
        canvas.drawRect(0,
                0,
                width,
                mCenterRect.top,
                mAreaPaint);
        canvas.drawRect(0,
                mCenterRect.bottom + 1,
                width,
                height,
                mAreaPaint);
        canvas.drawRect(0,
                mCenterRect.top,
                mCenterRect.left - 1,
                mCenterRect.bottom + 1,
                mAreaPaint);
        canvas.drawRect(mCenterRect.right + 1,
                mCenterRect.top,
                width,
                mCenterRect.bottom + 1,
                mAreaPaint);
    }

    private void drawText(Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#ffa600"));
        textPaint.setTextSize(DeviceInfo.dpToPx(context, 18));
        textPaint.setTextAlign(Paint.Align.CENTER);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Equals top/2 - (fm.top + fm.bottom)/2, which puts the middle of the text line halfway
        // down the band above the frame.
        int baseline = (mCenterRect.top-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top;
        canvas.drawText(text, mCenterRect.left+ mCenterRect.width()/2, baseline, textPaint);
    }

    /**
     * Null until the view has drawn once at a non-zero size; each redraw replaces it with a new
     * Rect object.
     */
    public Rect getCenterRect() {
        return mCenterRect;
    }
    public void invalidate(int certCardId,String text){
        this.certCardId=certCardId;
        this.text=text;
        // postInvalidate lets this be called off the UI thread; the new type takes effect at the
        // next onDraw.
        postInvalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The size is known only after onLayout; a zero side would break the ratio math, so
        // nothing is drawn and mCenterRect stays unset.
        if (width==0||height==0){
            return;
        }
        drawCenterRect(canvas);
        drawRect(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for the draw methods, which read these fields rather than querying the view.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
