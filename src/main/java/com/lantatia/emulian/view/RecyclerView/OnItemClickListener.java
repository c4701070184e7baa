package com.lantatia.emulian.view.RecyclerView;

import android.view.View;

/**
 * RecyclerView 条目点击回调
 */
public interface OnItemClickListener {

    /**
     * @param view     被点击的条目 View
     * @param position 条目在 RecyclerView 所设 Adapter 中的位置（含包装器的头部）
     */
    void onItemClick(View view, int position);
}
