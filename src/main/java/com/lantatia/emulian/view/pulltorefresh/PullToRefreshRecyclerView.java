/*
 * Builds a pull-to-refresh RecyclerView with a linear layout manager that also hands out a
 * load-more footer. getFooterLoadingView creates the LoadingFooter lazily on its first call, set
 * to Loading, and returns that same instance afterwards; adding it to an adapter is left to the
 * caller.
 */
package com.lantatia.emulian.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.view.RecyclerView.LoadingFooter;

/**
 * 下拉刷新的 RecyclerView。getFooterLoadingView() 提供一个“正在加载”的底部 View，由调用方加到
 * HeaderAndFooterRecyclerViewAdapter 的尾部。
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    private LoadingFooter footerLoadingView;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }

    /**
     * 每次返回同一个 View，可反复移除和添加
     */
    public View getFooterLoadingView() {
        // The state is set only on creation, so a state the caller sets later is kept on the next
        // call.
        if (footerLoadingView == null) {
            footerLoadingView = new LoadingFooter(getContext());
            footerLoadingView.setState(LoadingFooter.State.Loading);
        }
        return footerLoadingView;
    }
}
