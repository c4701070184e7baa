/*
 * Dialog callbacks for saving purchase edits: confirm calls the fragment's updatePurchase, and
 * cancel has no body, so nothing is sent.
 */
package com.lantatia.emulian.fragment.publish;

import com.lantatia.emulian.utils.DialogUtils;

/**
 * 确认保存修改：确定时提交修改，取消时什么也不做（对话框已关闭）
 */
class ConfirmUpdateListener implements DialogUtils.OnDialogListener {
    final BasePurchaseFragment fragment;

    ConfirmUpdateListener(BasePurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.updatePurchase();
    }

    @Override
    public void onCancel() {
    }
}
