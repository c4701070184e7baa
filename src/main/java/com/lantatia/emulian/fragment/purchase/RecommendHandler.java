package com.lantatia.emulian.fragment.purchase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lantatia.emulian.adapter.PurchaseListAdapter;

/**
 * Merges the lists of PurchaseRecommendFragment into its adapter.
 * MSG_REFRESH shows only the recommended goods (agency in progress). MSG_LOAD waits for the first
 * seller page; it merges seller, agency and recommended goods, and fetches the recommended goods
 * first when there are neither agency nor seller goods.
 */
class RecommendHandler extends Handler {
    final PurchaseRecommendFragment fragment;

    RecommendHandler(PurchaseRecommendFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        PurchaseListAdapter adapter = (PurchaseListAdapter) fragment.adapter;
        switch (msg.what) {
            case PurchaseRecommendFragment.MSG_REFRESH:
                adapter.showAgencyGoods(fragment.sellerGoods, fragment.wPurchaseId);
                break;
            case PurchaseRecommendFragment.MSG_LOAD:
                if (!fragment.recommendRequested) {
                    break;
                }
                if (!fragment.loaded
                        && (fragment.agencyGoods == null || fragment.agencyGoods.isEmpty())
                        && (fragment.dataList == null || fragment.dataList.isEmpty())) {
                    // SellerDataCallback reports the result and sends the next update.
                    fragment.requestSellerData();
                    break;
                }
                if (!fragment.loaded && fragment.pageStateListener != null) {
                    fragment.pageStateListener.onStateChanged(0);
                }
                adapter.updateGoodsData(fragment.agencyGoods, fragment.sellerGoods, fragment.wPurchaseId);
                break;
            default:
                break;
        }
    }
}
