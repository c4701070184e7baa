/*
 * Decodes the answer as a list of counter entries and shows the value of the first entry in
 * MeBOFragment's collectionTv, making that view visible.
 */
package com.lantatia.emulian.fragment;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.PurchaseSupplyCollectionAmountBean;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

import java.util.List;

/**
 * 我的收藏数量：返回列表的第一项即收藏数
 */
class CollectionCountCallback implements ApiClient.Callback {
    final MeBOFragment fragment;

    CollectionCountCallback(MeBOFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        List<PurchaseSupplyCollectionAmountBean.DataBean> list = GsonProvider.getGson().fromJson(result,
                new TypeToken<List<PurchaseSupplyCollectionAmountBean.DataBean>>() {
                }.getType());
        // A null or empty list returns early, so collectionTv keeps its earlier visibility and
        // text.
        if (list == null || list.isEmpty()) {
            return;
        }
        fragment.collectionTv.setVisibility(View.VISIBLE);
        // Only index 0 is read; any later entries are ignored here.
        fragment.collectionTv.setText(String.valueOf(list.get(0).getValue()));
    }

    // A failure keeps the count as it was.
    @Override
    public void onFail(String errorInfo) {
    }
}
