/*
 * Supplies a new CustomListView as the refreshable view; the remaining refresh and load-more
 * behaviour comes from PullToRefreshAdapterViewBase, and the constructors only forward to it.
 */
package com.lantatia.emulian.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.lantatia.emulian.view.pulltorefresh.internal.CustomListView;

/**
 * 下拉刷新 + 加载更多的 ListView（CustomListView）。LoadStatus、OnMoreListener 定义在
 * PullToRefreshAdapterViewBase 中，也可写作 PullToRefreshListView.LoadStatus。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<CustomListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CustomListView createRefreshableView(Context context, AttributeSet attrs) {
        // The AttributeSet is not passed on, so the list is built with default attributes.
        return new CustomListView(context);
    }
}
