/*
 * When the list view fires its load-more trigger, asks the list fragment for the next page rather
 * than a refresh.
 */
package com.lantatia.emulian.fragment;

import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

/**
 * 滑到底部时加载下一页
 */
class ListLoadMoreListener implements PullToRefreshListView.OnMoreListener {
    final BasePullToRefreshListViewFragment<?> fragment;

    ListLoadMoreListener(BasePullToRefreshListViewFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoreListener() {
        // The setting is checked again here, so a fragment with load-more off ignores the trigger
        // even if the footer is showing.
        if (fragment.isLoadMoreEnabled()) {
            fragment.loadData(false);
        }
    }
}
