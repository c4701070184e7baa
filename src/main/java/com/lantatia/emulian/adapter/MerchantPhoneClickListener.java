/*
 * Handles a tap on a merchant's phone number.
 */
package com.lantatia.emulian.adapter;

import android.view.View;

import com.lantatia.emulian.bean.BOMerchantInfo;
import com.lantatia.emulian.utils.PhoneUtils;

/**
 * 商户电话点击：有监听时交给 onPhoneClick，否则直接拨打商户电话。
 */
public class MerchantPhoneClickListener implements View.OnClickListener {
    private final BOMerchantInfoAdapter.MerchantInfoViewHolder holder;
    private final BOMerchantInfo info;

    public MerchantPhoneClickListener(BOMerchantInfoAdapter.MerchantInfoViewHolder holder, BOMerchantInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        BOMerchantInfoAdapter adapter = holder.getAdapter();
        // A listener, when set, takes over completely; without one the number is called straight
        // away through PhoneUtils.call, not dialled like the supply list.
        if (adapter.listener != null) {
            adapter.listener.onPhoneClick(info);
        } else {
            PhoneUtils.call(adapter.context, info.phone);
        }
    }
}
