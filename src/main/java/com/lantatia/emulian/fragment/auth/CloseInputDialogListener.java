/*
 * Button handlers for the discard-input confirmation: both buttons dismiss the dialog, and
 * confirming also finishes the host activity.
 */
package com.lantatia.emulian.fragment.auth;

import android.app.Dialog;

import com.lantatia.emulian.utils.DialogUtils;

/**
 * 放弃输入的二次确认：确定关闭页面，取消继续填写
 */
class CloseInputDialogListener implements DialogUtils.DialogActionListener {
    final BaseAuthFragment fragment;

    CloseInputDialogListener(BaseAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
        // getActivity() returns null once the fragment is detached; finish is then skipped instead
        // of throwing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
