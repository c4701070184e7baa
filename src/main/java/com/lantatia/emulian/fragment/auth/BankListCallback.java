/*
 * Receives the bank list response. The progress indicator is dismissed first in both outcomes, and
 * the JSON array is parsed into BankCard objects. A non-empty list is cached app-wide, appended to
 * the fragment's bankCards, and shown in the picker sheet through the fragment's bank adapter.
 */
package com.lantatia.emulian.fragment.auth;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.dialog.BottomSheetRecyclerView;

import java.util.List;

/**
 * 银行列表：取到后填进适配器并弹出选择框。空结果按网络异常处理，不弹框
 */
class BankListCallback implements ApiClient.Callback {
    final AuthCorAccountFragment fragment;
    final BottomSheetRecyclerView picker;

    BankListCallback(AuthCorAccountFragment fragment, BottomSheetRecyclerView picker) {
        this.fragment = fragment;
        this.picker = picker;
    }

    @Override
    public void onSuccess(String result) {
        fragment.dismissProgress();
        List<BankCard> cards = GsonProvider.getGson().fromJson(result, new TypeToken<List<BankCard>>() {
        }.getType());
        if (ListUtils.isNotEmpty(cards)) {
            AppCache.setBankCards(cards);
            // addAll appends rather than replaces, so any cards the list already held are kept.
            fragment.bankCards.addAll(cards);
            picker.setAdapter(fragment.bankAdapter);
            picker.show();
        } else {
            fragment.showToast("网络异常，请稍后重试！");
        }
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.dismissProgress();
        fragment.showToast("网络异常，请稍后重试！");
    }
}
