/*
 * Stores the agency goods of PurchaseRecommendFragment, then starts the paged seller request with
 * a clearing first page. On failure it reports page state 1 and requests nothing more.
 */
package com.lantatia.emulian.fragment.purchase;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 代办商品（只取第一页）：取到后开始分页加载卖家商品。失败时不再加载
 */
class AgencyDataCallback implements ApiClient.Callback {
    final PurchaseRecommendFragment fragment;

    AgencyDataCallback(PurchaseRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // The body is parsed with the fragment's own response type. A body that parses to null
        // still goes on to requestData.
        fragment.agencyGoods = GsonProvider.getGson().fromJson(result, fragment.getResponseType());
        fragment.requestData(true);
    }

    @Override
    public void onFail(String errorInfo) {
        if (fragment.pageStateListener != null) {
            fragment.pageStateListener.onStateChanged(1);
        }
    }
}
