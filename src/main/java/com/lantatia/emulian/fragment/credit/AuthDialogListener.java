/*
 * Button handlers for the missing-authorization dialog. Both buttons dismiss it and finish the
 * application activity when the fragment is still attached.
 */
package com.lantatia.emulian.fragment.credit;

import android.app.Dialog;

import com.lantatia.emulian.activity.auth.UserAuthActivity;
import com.lantatia.emulian.utils.DialogUtils;

/**
 * 缺少认证时的提示：确定去认证，取消放弃申请。两种情况都关闭申请页
 */
class AuthDialogListener implements DialogUtils.DialogActionListener {
    final ApplyUserFragment fragment;
    final String type;

    AuthDialogListener(ApplyUserFragment fragment, String type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
        // type names the authorization to open, such as "company" as passed from
        // CreditTypeCheckedListener. The auth screen is started before the current activity is
        // finished.
        UserAuthActivity.start(fragment.context, type);
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
