/*
 * Drives the minimum and maximum width fields of PTMLFragment from the "unlimited" check box, in
 * the same way as the STimberFragment listener.
 */
package com.lantatia.emulian.fragment.publish;

import android.widget.CompoundButton;

/**
 * 宽度"不限"：勾选时清空并禁用最小、最大宽度，取消勾选时恢复可填
 */
class WidthCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PTMLFragment fragment;

    WidthCheckedListener(PTMLFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.widthMinEdit.setEnabled(false);
            fragment.widthMaxEdit.setEnabled(false);
            // Text is cleared only on checking. Unchecking re-enables empty fields rather than
            // restoring earlier values.
            fragment.widthMinEdit.setText(null);
            fragment.widthMaxEdit.setText(null);
        } else {
            fragment.widthMinEdit.setEnabled(true);
            fragment.widthMaxEdit.setEnabled(true);
        }
    }
}
