/*
 * Drives the two width fields of STimberFragment from the "unlimited" check box, so no width range
 * can be typed while it is checked.
 */
package com.lantatia.emulian.fragment.publish;

import android.widget.CompoundButton;

/**
 * 宽度"不限"：勾选时清空并禁用最小、最大宽度，取消勾选时恢复可填
 */
class TimberWidthCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final STimberFragment fragment;

    TimberWidthCheckedListener(STimberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.widthMinEt.setEnabled(false);
            fragment.widthMaxEt.setEnabled(false);
            // The text is cleared as well as disabled, so an earlier width does not linger in the
            // fields. Unchecking re-enables empty fields and does not bring back the old values.
            fragment.widthMinEt.setText(null);
            fragment.widthMaxEt.setText(null);
        } else {
            fragment.widthMinEt.setEnabled(true);
            fragment.widthMaxEt.setEnabled(true);
        }
    }
}
