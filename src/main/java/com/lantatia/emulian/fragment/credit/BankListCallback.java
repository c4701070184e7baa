/*
 * Handles the bank list for the bank details step. The parsed list replaces fragment.bankCards,
 * and when it has entries the picker opens for textView, the field that started the request.
 */
package com.lantatia.emulian.fragment.credit;

import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

import java.util.List;

/**
 * 银行列表：保存后弹出选择框，选中结果写到发起选择的 TextView。空列表也会保存，之后不再请求
 */
class BankListCallback implements ApiClient.Callback {
    final ApplyBankFragment fragment;
    final TextView textView;

    BankListCallback(ApplyBankFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onSuccess(String result) {
        fragment.dismissProgress();
        // A null parse result leaves the field null; an empty list is stored but opens nothing and
        // shows no message.
        fragment.bankCards = GsonProvider.getGson().fromJson(result, new TypeToken<List<BankCard>>() {
        }.getType());
        if (fragment.bankCards != null && fragment.bankCards.size() > 0) {
            fragment.showBankPicker(textView);
        }
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.dismissProgress();
        fragment.showToast(errorInfo);
    }
}
