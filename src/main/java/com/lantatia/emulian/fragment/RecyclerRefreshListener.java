/*
 * Turns a pull-down gesture on the recycler refresh view into loadData with refresh set, so the
 * first page is requested again.
 */
package com.lantatia.emulian.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新：重新加载第一页
 */
class RecyclerRefreshListener implements PullToRefreshBase.OnRefreshListener<RecyclerView> {
    final BasePullToRefreshRecyclerViewFragment<?> fragment;

    RecyclerRefreshListener(BasePullToRefreshRecyclerViewFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        fragment.loadData(true);
    }
}
