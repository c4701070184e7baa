package com.lantatia.emulian.fragment;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads the next page at the end of the list, only after a full page and while no request runs.
 */
class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    final BasePullToRefreshRecyclerViewFragment<?> fragment;

    RecyclerScrollListener(BasePullToRefreshRecyclerViewFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (fragment.needsInit && !fragment.loading && fragment.refreshView.isReadyForPullEnd()) {
            fragment.loadData(false);
        }
    }
}
