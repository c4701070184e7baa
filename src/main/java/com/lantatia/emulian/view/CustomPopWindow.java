/*
 * Wraps a focusable, wrap-content PopupWindow around a caller's view, built through a small
 * builder. create() builds the window; showAsDropDown and dissmiss act on it and do nothing while
 * no window exists.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 用 Builder 创建的下拉弹窗：PopupWindowBuilder(context).setView(view).create().showAsDropDown(anchor)，
 * 点外部或返回键关闭，dissmiss() 主动关闭。
 */
public class CustomPopWindow {

    private View contentView;
    private PopupWindow popupWindow;

    /**
     * Private, so instances come only from PopupWindowBuilder.
     */
    private CustomPopWindow() {
    }

    public CustomPopWindow showAsDropDown(View anchor) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor);
        }
        return this;
    }

    public void dissmiss() {
        // Only a showing window is dismissed, so calling this with nothing shown has no effect.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private CustomPopWindow build() {
        // Focusable true lets the window take key events such as the back key.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for outside touches and the back key to dismiss on old systems.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        return this;
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow popWindow;

        public PopupWindowBuilder(Context context) {
            popWindow = new CustomPopWindow();
        }

        public PopupWindowBuilder setView(View view) {
            popWindow.contentView = view;
            return this;
        }

        /**
         * Each create() call builds a new PopupWindow into the same instance and replaces the
         * earlier window reference.
         */
        public CustomPopWindow create() {
            return popWindow.build();
        }
    }
}
