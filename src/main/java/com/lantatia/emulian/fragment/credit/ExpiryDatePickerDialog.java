package com.lantatia.emulian.fragment.credit;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

/**
 * The expiry date picker. Scrolling the wheels leaves the title alone; it is set when a date is
 * confirmed.
 */
class ExpiryDatePickerDialog extends DatePickerDialog {
    final ApplyBankFragment fragment;

    ExpiryDatePickerDialog(ApplyBankFragment fragment, Context context, int themeResId, OnDateSetListener listener,
                           int year, int month, int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);
        this.fragment = fragment;
    }

    @Override
    public void onDateChanged(@NonNull DatePicker view, int year, int month, int dayOfMonth) {
    }
}
