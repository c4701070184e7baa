/*
 * Stores the seller goods of PurchaseRecommendFragment, marks the page loaded and asks its handler
 * to redraw. It reports page state 0 on success and 1 on failure.
 */
package com.lantatia.emulian.fragment.purchase;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 推荐商品（前 8 个）：采购代办进行中（isAgencyId 为 1）时只显示推荐商品，否则与其他列表合并显示
 */
class SellerDataCallback implements ApiClient.Callback {
    final PurchaseRecommendFragment fragment;

    SellerDataCallback(PurchaseRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        fragment.sellerGoods = GsonProvider.getGson().fromJson(result, fragment.getResponseType());
        // loaded is set before the message is sent. The handler's MSG_LOAD case then merges the
        // lists instead of requesting seller data again.
        fragment.loaded = true;
        // An isAgencyId of 1 shows the seller goods alone through MSG_REFRESH. Any other value
        // merges them with the agency goods through MSG_LOAD.
        if (fragment.isAgencyId == 1) {
            fragment.handler.sendEmptyMessage(PurchaseRecommendFragment.MSG_REFRESH);
        } else {
            fragment.handler.sendEmptyMessage(PurchaseRecommendFragment.MSG_LOAD);
        }
        if (fragment.pageStateListener != null) {
            fragment.pageStateListener.onStateChanged(0);
        }
    }

    @Override
    public void onFail(String errorInfo) {
        if (fragment.pageStateListener != null) {
            fragment.pageStateListener.onStateChanged(1);
        }
    }
}
