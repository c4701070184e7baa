/*
 * Decodes an order count and shows it on MeFragment's orderNumTv badge.
 */
package com.lantatia.emulian.fragment;

import android.text.TextUtils;
import android.view.View;

import com.lantatia.emulian.bean.WOrderNum;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 订单数量角标：没有订单时隐藏，超过 99 显示省略号
 */
class OrderStatisticsCallback implements ApiClient.Callback {
    final MeFragment fragment;

    OrderStatisticsCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // An empty answer returns before touching the badge, so it keeps its previous visibility;
        // a null decode or a count of zero or less hides it instead.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        WOrderNum num = GsonProvider.getGson().fromJson(result, WOrderNum.class);
        if (num == null || num.totalNum <= 0) {
            fragment.orderNumTv.setVisibility(View.GONE);
            return;
        }
        fragment.orderNumTv.setVisibility(View.VISIBLE);
        // Example: 7 shows "7", 99 shows "99", and 100 shows the ellipsis.
        fragment.orderNumTv.setText(num.totalNum > 99 ? "…" : String.valueOf(num.totalNum));
    }

    @Override
    public void onFail(String errorInfo) {
    }
}
