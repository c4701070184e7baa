/*
 * Turns a picked date into display text and writes it to the date view and, when the fragment has
 * a purchase, to its deliveryDay.
 */
package com.lantatia.emulian.fragment.publish;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 交货日期：以 "2025年3月8日" 的文字显示并存入采购信息
 */
class DeliveryDateListener implements DatePickerDialog.OnDateSetListener {
    final BasePurchaseFragment fragment;

    DeliveryDateListener(BasePurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month is 0-based.
        String date = year + "年" + (month + 1) + "月" + dayOfMonth + "日";
        fragment.deliveryDateView.setText(date);
        // Without a purchaseInfo, the text on screen still changes but nothing is stored.
        if (fragment.purchaseInfo != null) {
            fragment.purchaseInfo.deliveryDay = date;
        }
    }
}
