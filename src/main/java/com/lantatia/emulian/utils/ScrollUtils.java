/*
 * Converts between dp and px, taking density from the context's display metrics or as an argument.
 * Results are rounded with Math.round. dp2px, dipToPx, toPixels and toPixelOffset forward to
 * dpToPx, and toScrollDistance forwards to pxToDp.
 */
package com.lantatia.emulian.utils;

import android.content.Context;

/**
 * 滚动距离、尺寸的 dp/px 换算，结果四舍五入为整数
 */
public class ScrollUtils {

    public static int dpToPx(Context context, float dp) {
        // A round trip can change the value: 1dp at density 1.5 is 1.5, which rounds to 2px, and
        // 2px back is 1.33, which rounds to 1dp.
        return dpToPx(dp, context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        // Math.round sends halves up: 75px at density 2.0 is 37.5, which becomes 38dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * 按给定的 density 换算：density 3.0 时 24dp 为 72px
     */
    public static int dpToPx(float dp, float density) {
        return Math.round(dp * density);
    }

    public static int dipToPx(float dp, float density) {
        return dpToPx(dp, density);
    }

    public static int toPixels(float dp, float density) {
        return dpToPx(dp, density);
    }

    /**
     * 像素滚动距离换成 dp
     */
    public static int toScrollDistance(Context context, int scrollPx) {
        return pxToDp(context, scrollPx);
    }

    /**
     * dp 距离换回像素
     */
    public static int toPixelOffset(Context context, int dp) {
        return dpToPx(context, dp);
    }
}
