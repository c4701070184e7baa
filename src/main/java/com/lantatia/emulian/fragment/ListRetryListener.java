/*
 * When the retry view is tapped, calls loadData with refresh set, so the first page is fetched
 * again.
 */
package com.lantatia.emulian.fragment;

import android.view.View;

/**
 * 点击重试：重新加载第一页
 */
class ListRetryListener implements View.OnClickListener {
    final BasePullToRefreshListViewFragment<?> fragment;

    ListRetryListener(BasePullToRefreshListViewFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadData(true);
    }
}
