/*
 * Treats a tap on a merchant's address as a tap on the merchant.
 */
package com.lantatia.emulian.adapter;

import android.view.View;

import com.lantatia.emulian.bean.BOMerchantInfo;

/**
 * 商户地址点击：MerchantInfoListener 没有单独的地址回调，按点击该商户处理。
 */
public class MerchantLocationClickListener implements View.OnClickListener {
    private final BOMerchantInfoAdapter.MerchantInfoViewHolder holder;
    private final BOMerchantInfo info;

    public MerchantLocationClickListener(BOMerchantInfoAdapter.MerchantInfoViewHolder holder, BOMerchantInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // Read at click time; with no listener set, the tap does nothing.
        BOMerchantInfoAdapter.MerchantInfoListener listener = holder.getAdapter().listener;
        if (listener != null) {
            listener.onItemClick(info);
        }
    }
}
