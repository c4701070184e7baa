/*
 * Records at construction whether the height was MATCH_PARENT. If it was, on Android 7.0 and later
 * each drop-down show first resizes the window to span from the anchor's visible bottom to the
 * screen bottom.
 */
package com.lantatia.emulian.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow 在 Android 7.0 及以上，高度为 MATCH_PARENT 时 showAsDropDown 会盖住整个屏幕（连同锚点）。
 * 这里在弹出前把高度改成锚点下方到屏幕底部的距离，让弹窗从锚点下沿开始。
 */
public class CustomPopupWindow extends PopupWindow {

    private final boolean fillBelow;

    public CustomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // Decided once from the constructor height; a later setHeight call does not change it.
        fillBelow = height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showAsDropDown(View anchor) {
        fitHeightBelow(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        fitHeightBelow(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void fitHeightBelow(View anchor) {
        if (fillBelow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            // visibleFrame.bottom is the lower edge of the anchor's visible part. Example: a
            // screen 1920 high and a bottom of 300 give a height of 1620.
            anchor.getGlobalVisibleRect(visibleFrame);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            int height = screenHeight - visibleFrame.bottom;
            // A result of zero or less leaves the height unchanged; this happens when the anchor
            // reaches the screen bottom.
            if (height > 0) {
                setHeight(height);
            }
        }
    }
}
