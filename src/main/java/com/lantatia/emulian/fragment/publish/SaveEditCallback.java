/*
 * Answers the dialog shown on leaving an edit. Confirm calls collectInput before finish, so the
 * form is read first. Cancel clears the cached draft by setting it to null.
 */
package com.lantatia.emulian.fragment.publish;

import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.DialogUtils;

/**
 * 退出编辑时是否保存：保存时收集表单（子类的 collectInput 会写入草稿），取消时清掉草稿。两种情况都关闭页面
 */
class SaveEditCallback implements DialogUtils.OnDialogListener {
    final BasePurchaseFragment fragment;

    SaveEditCallback(BasePurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.collectInput();
        fragment.activity.finish();
    }

    @Override
    public void onCancel() {
        AppCache.setPublishPurchaseCache(null);
        fragment.activity.finish();
    }
}
