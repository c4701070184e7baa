/*
 * Parses the order-count reply into a WOrderNum and passes a non-null result to the fragment's
 * updateTabs. No path shows a message, so a failed count refresh is invisible to the user.
 */
package com.lantatia.emulian.fragment.order;

import android.text.TextUtils;

import com.lantatia.emulian.bean.WOrderNum;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 各标签页的订单数量。空结果和失败都保留原来的数字
 */
class LoadOrderNumsCallback implements ApiClient.Callback {
    final TabOrderListFragment fragment;

    LoadOrderNumsCallback(TabOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        WOrderNum num = GsonProvider.getGson().fromJson(result, WOrderNum.class);
        if (num != null) {
            fragment.updateTabs(num);
        }
    }

    @Override
    public void onFail(String errorInfo) {
    }
}
