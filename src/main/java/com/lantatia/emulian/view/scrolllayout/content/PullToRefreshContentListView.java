/*
 * Wraps a ContentListView in the pull-to-refresh base view; its only work is supplying that inner
 * list when the base class asks for it.
 */
package com.lantatia.emulian.view.scrolllayout.content;

import android.content.Context;
import android.util.AttributeSet;

import com.lantatia.emulian.view.pulltorefresh.PullToRefreshAdapterViewBase;

/**
 * 下拉刷新 + 加载更多的 ContentListView，用在 ScrollLayout 中。
 */
public class PullToRefreshContentListView extends PullToRefreshAdapterViewBase<ContentListView> {

    public PullToRefreshContentListView(Context context) {
        super(context);
    }

    public PullToRefreshContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ContentListView createRefreshableView(Context context, AttributeSet attrs) {
        // Builds the list from the context alone, so the attrs given to this wrapper are not
        // applied to the inner list.
        return new ContentListView(context);
    }
}
