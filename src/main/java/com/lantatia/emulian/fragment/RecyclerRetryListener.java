/*
 * Handles a tap on the retry view of a recycler list fragment.
 */
package com.lantatia.emulian.fragment;

import android.view.View;

import com.lantatia.emulian.view.pulltorefresh.PullToRefreshRecyclerNewView;

/**
 * 点击重试：显示加载中并重新加载第一页
 */
class RecyclerRetryListener implements View.OnClickListener {
    final BasePullToRefreshRecyclerViewFragment<?> fragment;

    RecyclerRetryListener(BasePullToRefreshRecyclerViewFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // LOADING is set before the request so the error view is replaced at once; the answer's
        // callback then sets the final state.
        fragment.refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.LOADING);
        fragment.loadData(true);
    }
}
