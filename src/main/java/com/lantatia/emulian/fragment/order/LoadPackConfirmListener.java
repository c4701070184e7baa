/*
 * Dialog actions for confirming the load-pack step. Both buttons dismiss the dialog before doing
 * anything else. Sure chooses the submission path from fragment.imagePaths, where null and empty
 * both count as having no images.
 */
package com.lantatia.emulian.fragment.order;

import android.app.Dialog;

import com.lantatia.emulian.utils.DialogUtils;

/**
 * 确认装车：没有物流图片时直接提交，否则先上传图片，由上传回调提交
 */
class LoadPackConfirmListener implements DialogUtils.DialogActionListener {
    final LoadPackFragment fragment;

    LoadPackConfirmListener(LoadPackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
        if (fragment.imagePaths == null || fragment.imagePaths.isEmpty()) {
            fragment.submitLoadPack(null);
        } else {
            fragment.uploadImages();
        }
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
