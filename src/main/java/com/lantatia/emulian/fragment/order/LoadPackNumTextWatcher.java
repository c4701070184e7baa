/*
 * Keeps the total-price field in step with the quantity field. After each edit it trims the
 * quantity, multiplies it by the order's unit price with MoneyUtils and writes the converted
 * result to priceEt.
 */
package com.lantatia.emulian.fragment.order;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.lantatia.emulian.utils.MoneyUtils;

/**
 * 实发总价 = 实发数量 × 单价（单价以分计，显示为元），例如 10.5 × 2000 分 = 210.00 元。清空数量时清空总价
 */
class LoadPackNumTextWatcher implements TextWatcher {
    final LoadPackFragment fragment;

    LoadPackNumTextWatcher(LoadPackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String quantity = s.toString().trim();
        // An order that is missing or has no unit price also clears the total, so an old total is
        // not left showing.
        if (TextUtils.isEmpty(quantity) || fragment.order == null || TextUtils.isEmpty(fragment.order.price)) {
            fragment.priceEt.setText("");
            return;
        }
        try {
            // Both operands stay decimal strings. The product, still in fen, is only turned into
            // yuan by fenToYuan at the end.
            fragment.priceEt.setText(MoneyUtils.fenToYuan(MoneyUtils.multiplyAmountsPlain(quantity, fragment.order.price)));
        } catch (NumberFormatException e) {
            // A partial number such as "." has no total yet.
            fragment.priceEt.setText("");
        }
    }
}
