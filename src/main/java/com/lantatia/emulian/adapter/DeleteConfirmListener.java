/*
 * Receives the result of the delete confirmation dialog. Cancel only closes the dialog, while sure
 * asks the adapter to cancel the entry held by the click listener and then closes the dialog.
 */
package com.lantatia.emulian.adapter;

import android.app.Dialog;

import com.lantatia.emulian.utils.DialogUtils;

class DeleteConfirmListener implements DialogUtils.DialogActionListener {
    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onSure(Dialog dialog) {
        clickListener.adapter.cancelCollect(clickListener.collect, clickListener.position);
        dialog.dismiss();
    }
}
