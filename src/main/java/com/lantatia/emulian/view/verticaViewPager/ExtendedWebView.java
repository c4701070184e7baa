/*
 * WebView that reports whether its content can still scroll up (negative direction) or down.
 */
package com.lantatia.emulian.view.verticaViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 自定义的WebView，使其可以支持滚动判断
 */
public class ExtendedWebView extends WebView {
    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canScrollVertical(int direction) {
        final int offset = computeVerticalScrollOffset();
        // Range is content height minus visible height, e.g. 1500 − 500 = 1000, and zero means the
        // page fits and cannot scroll; with offset 999 the downward check 999 < 999 is false.
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();

        if (range == 0) return false;

        if (direction < 0) {
            return offset > 0;
        } else {
            // Stop one pixel short of the end of the scroll range
            return offset < range - 1;
        }
    }
}
