/*
 * Calls onLoadNextPage when scrolling comes to rest with the last adapter position on screen, so a
 * subclass can fetch the next page. onScrolled records the last visible position in
 * lastVisibleItemPosition, and onScrollStateChanged reads it when the state becomes idle.
 */
package com.lantatia.emulian.view.RecyclerView;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 滚动停止且最后一个条目可见时回调 onLoadNextPage，用于分页加载。
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Starts as NO_POSITION (-1) and keeps its last value for layout managers other than linear or
     * staggered grid.
     */
    private int lastVisibleItemPosition = RecyclerView.NO_POSITION;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // The array holds one entry per span, and passing null lets the layout manager
            // allocate it; the largest entry is the last visible item.
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = RecyclerView.NO_POSITION;
            for (int position : last) {
                max = Math.max(max, position);
            }
            lastVisibleItemPosition = max;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        // Example: with 20 items, a last visible position of 19 triggers the call. The child-count
        // check stops an empty list (count 0, position -1) from triggering.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getChildCount() > 0
                && lastVisibleItemPosition >= itemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * 滑到底部时调用，子类重写以加载下一页
     */
    public void onLoadNextPage(View view) {
    }
}
