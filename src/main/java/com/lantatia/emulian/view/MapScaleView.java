/*
 * Draws a map scale bar: a distance label centred above a horizontal line with end ticks, sized to
 * the current AMap camera. refreshScaleView reads the zoom and map centre, computes metres per
 * screen pixel at the centre's latitude, and picks a round distance from the level table indexed
 * by the integer zoom. It stores the label and bar length in text and lineWidth. It then requests
 * layout, because onMeasure derives width from lineWidth and the text bounds in rect, and redraws.
 * After destroy(), onDraw draws nothing because text is null.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.VirtualEarthProjection;

public class MapScaleView extends View {

    /**
     * Upper bound in pixels for the bar; refreshScaleView steps to shorter distances until the bar
     * fits or zoom reaches 19.
     */
    private static final int maxWidth = 200;
    /**
     * Pixels that the end ticks extend below the baseline at viewHeight.
     */
    private static final float tickOverhang = 1.3f;

    private Paint linePaint;
    private Paint textPaint;

    private String text = "";
    private int lineWidth = 100;
    private float dp1 = 0;
    private Rect rect;
    private int viewHeight;

    /**
     * Whole metres below 1000, otherwise whole kilometres by integer division: 500 gives "500m"
     * and 30000 gives "30km".
     */
    public static String formatDistance(int distance) {
        String text = "";
        if (distance < 1000) {
            text = distance + "m";
        } else {
            distance = distance / 1000;
            text = distance + "km";
        }
        return text;
    }

    public static int getDp1(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds one density-independent pixel to the nearest whole pixel; at density 2.75 this is
        // (int)(2.75 + 0.5) = 3.
        return (int) (1 * density + 0.5f);
    }

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Has zero width and height until the label's bounds are written into it; onMeasure and
        // getHeightSize read it as the label size.
        rect = new Rect(0, 20, 0, 20);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(2.6f);

        linePaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(26);

        dp1 = getDp1(context);

        mPoint = new IPoint();
    }

    /**
     * Round distances in metres, indexed by integer zoom 0 to 20; a higher zoom gives a shorter
     * distance.
     */
    private final int[] level = {10000000, 5000000, 2000000, 1000000, 500000, 200000, 100000, 50000, 30000, 20000,
            10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10, 5};


    public void destroy() {
        linePaint = null;
        textPaint = null;
        rect = null;
        text = null;
        mPoint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before a label exists, after destroy(), or when the computed bar length
        // is zero.
        if (text == null || text.equals("") || lineWidth == 0) {
            return;
        }

        textPaint.getTextBounds(text, 0, text.length(), rect);
        // Label baseline; adding rect.height() - 5 on the next step brings textStartY back to
        // exactly viewHeight.
        int textStartY = viewHeight - rect.height() + 5;
        //绘制文字
        canvas.drawText(text, (lineWidth - rect.width()) / 2, textStartY, textPaint);
        // textStartY now equals viewHeight. The ticks run from 3 dp above it to tickOverhang
        // below, and the line sits 1 px above it.
        textStartY += rect.height() - 5;
        //绘制左刻度
        canvas.drawLine(1, textStartY - dp1 * 3, 1, textStartY + tickOverhang, linePaint);

        //绘制横线
        canvas.drawLine(1, textStartY - 1, lineWidth, textStartY - 1, linePaint);

        //绘制右刻度
        canvas.drawLine(lineWidth, textStartY - dp1 * 3, lineWidth, textStartY + tickOverhang, linePaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                break;
            default:
                // Content width is the longer of bar and label plus 2 px, capped by the parent's
                // limit under AT_MOST.
                width = Math.max(lineWidth, rect.width()) + 2;
                if (widthMode == MeasureSpec.AT_MOST) {
                    width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
                }
        }
        viewHeight = getHeightSize(heightMeasureSpec);
        setMeasuredDimension(width, viewHeight);
    }

    private int getHeightSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = 0;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                size = MeasureSpec.getSize(measureSpec);
                break;
            case MeasureSpec.AT_MOST:
                // Label height plus a 5 px gap, 3 dp of tick and the overhang; with a 20 px label
                // and dp1 of 3 that is (int)(20 + 5 + 9 + 1.3) = 35.
                size = (int) (rect.height() + 5 + dp1 * 3 + tickOverhang);
                break;
            case MeasureSpec.UNSPECIFIED:
                // Takes the spec size when it exceeds the content height.
                size = Math.max((int) (rect.height() + 5 + dp1 * 3 + tickOverhang), MeasureSpec.getSize(measureSpec));
                break;
            default:
                break;
        }
        return size;
    }

    private IPoint mPoint;

    /**
     * 刷新比例尺
     */
    public void refreshScaleView(AMap aMap) {
        if (aMap == null)
            return;
        float zoom;
        try {
            zoom = aMap.getCameraPosition().zoom;
            // Fills mPoint with the camera centre in pixel coordinates at zoom 20, which
            // pixelsToLatLong below converts back using the same zoom.
            aMap.getP20MapCenter(mPoint);
            if (mPoint == null) {
                return;
            }
            int fZoom = 20;
            DPoint dPoint = VirtualEarthProjection.pixelsToLatLong(mPoint.x, mPoint.y, fZoom);

            double glat = dPoint.y;
            // Web Mercator ground resolution: the Earth's circumference at this latitude, using
            // the WGS84 equatorial radius, over 256 * 2^zoom pixels. At the equator and zoom 10
            // this is 40075017 / 262144 ≈ 152.9 m per pixel.
            double metersPerPx = (float) (Math.cos(glat * Math.PI / 180.0) * 2 * Math.PI * 6378137.0
                    / (Math.pow(2, zoom) * 256));

            int level = (int) zoom;
            int distance = this.level[level];

            // Continuing the example, level[10] = 10000 m gives 10000 / (152.9 * 0.4) ≈ 163 px,
            // which is under maxWidth and is labelled "10km".
            int px = (int) (distance / (metersPerPx * 0.4f));

            String text = formatDistance(this.level[level]);
            // 比例尺过长时逐级放大级别，直到不超过最大宽度
            while (px > maxWidth && zoom < 19) {
                zoom += 1;
                level = (int) zoom;
                distance = this.level[level];
                px = (int) (distance / (metersPerPx * 0.4f));
                text = formatDistance(this.level[level]);
            }
            this.text = text;
            this.lineWidth = px;
            // Refreshes rect so the following layout pass measures the new label.
            textPaint.getTextBounds(text, 0, text.length(), rect);
            dPoint.recycle();

            // Width depends on lineWidth and rect, so a layout pass is needed and not just a
            // redraw.
            requestLayout();
            invalidate();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
