/*
 * Click handler bound to one supply/purchase item when it is built; each click hands that same
 * item to the adapter's shareItem.
 */
package com.lantatia.emulian.adapter;

import android.view.View;

import com.lantatia.emulian.bean.SPInfo;

/**
 * 分享按钮：分享该条供应/采购。
 */
public class ShareClickListener implements View.OnClickListener {
    private final SPRecyclerAdapter adapter;
    private final SPInfo item;

    public ShareClickListener(SPRecyclerAdapter adapter, SPInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.shareItem(item);
    }
}
