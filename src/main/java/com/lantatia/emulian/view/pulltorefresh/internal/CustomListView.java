/*
 * A ListView that passes each change of its vertical scroll offset to one optional listener,
 * registered through setOnCusScrollListener.
 */
package com.lantatia.emulian.view.pulltorefresh.internal;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.annotation.RequiresApi;

public class CustomListView extends ListView {
    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Receives the new vertical scroll origin that onScrollChanged reports.
     */
    public interface OnCusScrollListener {
        void onScroll(int y);
    }

    OnCusScrollListener onScrollListener;

    public OnCusScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the base handling; with no listener set, nothing is reported. The horizontal
        // and old offsets are dropped.
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    public void setOnCusScrollListener(OnCusScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
