package com.lantatia.emulian.fragment.purchase;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads the next page once the list reaches its end, only while the last page came back full.
 */
class ScrollListener extends RecyclerView.OnScrollListener {
    final BaseRecyclerViewPurchaseFragment<?> fragment;

    ScrollListener(BaseRecyclerViewPurchaseFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (fragment.hasLoaded && fragment.pullRefreshView.isReadyForPullEnd()) {
            // Cleared until the page arrives, so one scroll does not request it twice.
            fragment.hasLoaded = false;
            fragment.requestData(false);
        }
    }
}
