/*
 * Extends HeaderAndFooterRecyclerViewAdapter with ways to add a header, clear all headers or all
 * footers, count headers and append a ready-made no-more footer. It changes the inherited
 * headerViews and footerViews lists directly and calls notifyDataSetChanged after each change, so
 * the whole list rebinds instead of animating single inserts.
 */
package com.lantatia.emulian.view.pulltorefresh.wrapper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.view.RecyclerView.HeaderAndFooterRecyclerViewAdapter;

/**
 * 给 RecyclerView.Adapter 加头部和尾部 View 的包装 Adapter。
 * 位置 = 头部数量 + 内部位置，所以通知内部第 i 项变化时用 notifyItemChanged(i + getHeadersCount())。
 */
public class HeaderAndFooterWrapper extends HeaderAndFooterRecyclerViewAdapter {

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public void addHeaderView(View view) {
        // Ignores null and a view already present, so each header appears at most once.
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * 移除全部头部
     */
    public void removeHeaderView() {
        // Skips the notify when there is nothing to remove.
        if (!headerViews.isEmpty()) {
            headerViews.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 移除全部尾部
     */
    public void removeFootView() {
        if (!footerViews.isEmpty()) {
            footerViews.clear();
            notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    /**
     * 在尾部加一行“没有更多了”
     */
    public void setmNoMoreFootView(Context context) {
        // Builds a new TextView on every call, so each call passes a distinct footer instance to
        // addFooterView.
        TextView noMoreView = new TextView(context);
        // 12 dp of vertical padding converted to px by screen density.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        noMoreView.setPadding(0, padding, 0, padding);
        noMoreView.setGravity(Gravity.CENTER);
        noMoreView.setTextColor(Color.GRAY);
        noMoreView.setTextSize(14);
        noMoreView.setText("没有更多了");
        noMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(noMoreView);
    }
}
