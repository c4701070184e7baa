/*
 * Sends a tap on the inquiry button to the page that fits the list's trade type.
 */
package com.lantatia.emulian.adapter;

import android.view.View;

import com.lantatia.emulian.activity.OfferActivity;
import com.lantatia.emulian.activity.OrderCommitActivity;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.constant.TradeType;

/**
 * 询价下单/立即报价：供应打开下单页（整条信息），采购打开报价页（只传 itemid）。
 */
public class InquiryClickListener implements View.OnClickListener {
    private final SPRecyclerAdapter adapter;
    private final SPInfo item;

    public InquiryClickListener(SPRecyclerAdapter adapter, SPInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Any type other than SUPPLY, purchase included, goes to the offer page.
        if (adapter.type == TradeType.SUPPLY) {
            OrderCommitActivity.start(adapter.context, item);
        } else {
            OfferActivity.start(adapter.context, item.itemid);
        }
    }
}
