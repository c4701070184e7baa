/*
 * Static helpers that find a LoadingFooter as the first footer of a
 * HeaderAndFooterRecyclerViewAdapter and read or change its state. Only the five-argument setter
 * adds the footer, wires the retry click and scrolls to it. The two-argument setter and the getter
 * work only on a footer that is already there; they do nothing or return Normal when the adapter
 * is of another type.
 */
package com.lantatia.emulian.view.RecyclerView;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 读写 RecyclerView 底部 LoadingFooter 的状态。RecyclerView 的 Adapter 须是 HeaderAndFooterRecyclerViewAdapter。
 */
public class RecyclerViewStateUtils {

    /**
     * 设置底部状态，没有 LoadingFooter 时新建并加到尾部。内部条目不足一页（pageSize）时不显示底部。
     *
     * @param errorListener 仅在 NetWorkError 时作为底部的点击监听（重试）
     */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (activity == null || activity.isFinishing() || recyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
        // A list shorter than one page has nothing more to load, so no footer is shown.
        if (wrapper.getInnerAdapter().getItemCount() < pageSize) {
            // Example: with pageSize 10 and 8 inner items, the method returns here, and any
            // existing footer keeps its previous state.
            return;
        }

        LoadingFooter footer;
        // Only the first footer is checked; if it is some other view, a new LoadingFooter is
        // appended after it.
        if (wrapper.getFooterView() instanceof LoadingFooter) {
            footer = (LoadingFooter) wrapper.getFooterView();
        } else {
            footer = new LoadingFooter(activity);
            wrapper.addFooterView(footer);
        }
        footer.setState(state);
        if (state == LoadingFooter.State.NetWorkError) {
            footer.setOnClickListener(errorListener);
        } else {
            footer.setOnClickListener(null);
            // setOnClickListener makes a view clickable, but clearing the listener does not undo
            // that, so clickability is reset explicitly.
            footer.setClickable(false);
        }
        // The footer is the last position, so this brings it on screen.
        recyclerView.scrollToPosition(wrapper.getItemCount() - 1);
    }

    /**
     * 只改已有 LoadingFooter 的状态，没有底部时什么也不做
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footer = ((HeaderAndFooterRecyclerViewAdapter) adapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                ((LoadingFooter) footer).setState(state);
            }
        }
    }

    /**
     * 当前底部状态，没有 LoadingFooter 时为 Normal
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footer = ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).getFooterView();
            if (footer instanceof LoadingFooter) {
                return ((LoadingFooter) footer).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }
}
