/*
 * Writes the chosen expiry month into the date field, and into the expiry dialog's title when that
 * dialog exists, because ExpiryDatePickerDialog leaves its title alone while the wheels scroll.
 */
package com.lantatia.emulian.fragment.credit;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 信用卡有效期只取年月，例如 "2025年3月"
 */
class ExpiryDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ApplyBankFragment fragment;

    ExpiryDateSetListener(ApplyBankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month is 0-based.
        String text = year + "年" + (month + 1) + "月";
        if (fragment.expiryDialog != null) {
            fragment.expiryDialog.setTitle(text);
        }
        fragment.dateText.setText(text);
    }
}
