package com.lantatia.emulian.fragment.purchase;

import android.widget.AbsListView;

/**
 * Stops the once-a-second redraw while the list scrolls or flings and restarts it (a single
 * loop) when the list comes to rest.
 */
class MyPurchaseScrollListener implements AbsListView.OnScrollListener {
    final MyPurchaseFragment fragment;

    MyPurchaseScrollListener(MyPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
            case SCROLL_STATE_TOUCH_SCROLL:
                fragment.handler.removeCallbacksAndMessages(null);
                break;
            case SCROLL_STATE_IDLE:
                fragment.handler.removeCallbacksAndMessages(null);
                fragment.handler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
