/*
 * Button handlers for the cancel-authorization confirmation dialog; each button closes the dialog
 * before doing anything else.
 */
package com.lantatia.emulian.fragment.auth;

import android.app.Dialog;

import com.lantatia.emulian.utils.DialogUtils;

/**
 * 取消认证的二次确认。按钮是反过来的：确定（继续认证）只关闭对话框，取消（取消认证）才发出取消请求
 */
class CancelAuthDialogListener implements DialogUtils.DialogActionListener {
    final BaseAuthFragment fragment;

    CancelAuthDialogListener(BaseAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
        // Dismissing first means no dialog is on screen while the request runs.
        fragment.submitAuth();
    }
}
