/*
 * A ScrollView that passes each scroll change to one optional listener, giving only the new
 * vertical offset.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以监听纵向滚动位置的 ScrollView。
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        /**
         * @param scrollY 当前纵向滚动距离，单位 px
         */
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the inherited handling; t is the new vertical offset in pixels, and the
        // horizontal and old values are dropped. Scrolls made from code, such as scrollTo, report
        // here too.
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
