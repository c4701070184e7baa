/*
 * Sends a tap on a merchant row to the adapter's listener with the merchant bound when the
 * listener was made.
 */
package com.lantatia.emulian.adapter;

import android.view.View;

import com.lantatia.emulian.bean.BOMerchantInfo;

/**
 * 商户行点击：交给适配器的 MerchantInfoListener。
 */
public class MerchantItemClickListener implements View.OnClickListener {
    private final BOMerchantInfoAdapter.MerchantInfoViewHolder holder;
    private final BOMerchantInfo info;

    public MerchantItemClickListener(BOMerchantInfoAdapter.MerchantInfoViewHolder holder, BOMerchantInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after binding still gets the tap; with
        // none set, the tap does nothing.
        BOMerchantInfoAdapter.MerchantInfoListener listener = holder.getAdapter().listener;
        if (listener != null) {
            listener.onItemClick(info);
        }
    }
}
