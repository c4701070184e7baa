/*
 * Pull-to-refresh container whose refreshable view is an androidx NestedScrollView that fills its
 * viewport; children written inside it in a layout are moved into the scroll view by the base
 * class's addView.
 */
package com.lantatia.emulian.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 下拉刷新的 NestedScrollView。布局中写在本控件内的子 View 会移入 NestedScrollView。
 */
public class PullToRefreshNestedScrollView extends PullToRefreshBase<NestedScrollView> {

    public PullToRefreshNestedScrollView(Context context) {
        super(context);
    }

    public PullToRefreshNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        NestedScrollView scrollView = new NestedScrollView(context);
        // Stretches a shorter child to the scroll view's full height.
        scrollView.setFillViewport(true);
        return scrollView;
    }
}
