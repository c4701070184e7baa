/*
 * Passes a tap on the focus button to the adapter's toggleFocus for the item this listener was
 * built with.
 */
package com.lantatia.emulian.adapter;

import android.view.View;

import com.lantatia.emulian.bean.SPInfo;

/**
 * 关注按钮：切换该条供应/采购的关注状态。
 */
public class FocusClickListener implements View.OnClickListener {
    private final SPRecyclerAdapter adapter;
    private final SPInfo item;

    public FocusClickListener(SPRecyclerAdapter adapter, SPInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleFocus(item);
    }
}
