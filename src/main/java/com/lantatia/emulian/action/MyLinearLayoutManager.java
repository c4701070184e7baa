/*
 * A LinearLayoutManager whose vertical scrolling can be switched off and on at runtime.
 * setScrollEnabled sets a flag that canScrollVertically combines with the parent's own answer.
 */
package com.lantatia.emulian.action;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * 是否允许recyclerView滚动
     *
     * @param canScroll 是否允许滚动
     */
    public void setScrollEnabled(boolean canScroll) {
        scrollEnabled = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must be true. Disabling blocks vertical scrolling, but enabling cannot allow it
        // where the parent refuses, as in a horizontal layout.
        return scrollEnabled && super.canScrollVertically();
    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
