/*
 * A DatePickerDialog that passes every argument through to the framework constructor and only adds
 * a reference to the owning BasePurchaseFragment.
 */
package com.lantatia.emulian.fragment.publish;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The delivery date picker of BasePurchaseFragment.
 */
class PurchaseDatePickerDialog extends DatePickerDialog {
    final BasePurchaseFragment fragment;

    /**
     * month is zero-based, as in the framework dialog it is passed to.
     */
    PurchaseDatePickerDialog(BasePurchaseFragment fragment, Context context, int themeResId, OnDateSetListener listener,
                             int year, int month, int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);
        this.fragment = fragment;
    }
}
