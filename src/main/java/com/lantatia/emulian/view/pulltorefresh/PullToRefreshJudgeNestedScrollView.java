/*
 * Pull-to-refresh container whose refreshable view is a JudgeNestedScrollView set to fill its
 * viewport; children written inside it in a layout are moved into that scroll view by the base
 * class's addView.
 */
package com.lantatia.emulian.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.lantatia.emulian.view.JudgeNestedScrollView;

/**
 * 下拉刷新的 JudgeNestedScrollView。布局中写在本控件内的子 View 会移入 JudgeNestedScrollView。
 */
public class PullToRefreshJudgeNestedScrollView extends PullToRefreshBase<JudgeNestedScrollView> {

    public PullToRefreshJudgeNestedScrollView(Context context) {
        super(context);
    }

    public PullToRefreshJudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected JudgeNestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        JudgeNestedScrollView scrollView = new JudgeNestedScrollView(context);
        // Stretches a shorter child to the scroll view's full height.
        scrollView.setFillViewport(true);
        return scrollView;
    }
}
