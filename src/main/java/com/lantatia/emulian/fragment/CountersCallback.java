/*
 * Decodes a list of counter entries and writes three of them, as text, into MeFragment's
 * collection, supply and purchase count views.
 */
package com.lantatia.emulian.fragment;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.PurchaseSupplyCollectionAmountBean;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

import java.util.List;

/**
 * 收藏、供应、采购数量分别位于返回列表的第 0、16、19 项
 */
class CountersCallback implements ApiClient.Callback {
    final MeFragment fragment;

    CountersCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        List<PurchaseSupplyCollectionAmountBean.DataBean> list = GsonProvider.getGson().fromJson(result,
                new TypeToken<List<PurchaseSupplyCollectionAmountBean.DataBean>>() {
                }.getType());
        // Index 19 is the highest one read, so any list shorter than 20 returns early. With 19
        // entries no count changes; with 20 all three update.
        if (list == null || list.size() < 20) {
            return;
        }
        fragment.collectionCountTv.setText(String.valueOf(list.get(0).getValue()));
        fragment.supplyCountTv.setText(String.valueOf(list.get(16).getValue()));
        fragment.purchaseCountTv.setText(String.valueOf(list.get(19).getValue()));
    }

    /**
     * A failure leaves all three counts as they were.
     */
    @Override
    public void onFail(String errorInfo) {
    }
}
