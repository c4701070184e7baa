/*
 * Receives the entered pay password and submits the withdrawal for the card and amount captured
 * when the dialog opened. WalletApi.withdraw gets the password only as Md5Utils' UTF-8 digest, and
 * WithdrawRequestCallback later reads these fields to reach the activity and the dialog.
 */
package com.lantatia.emulian.activity.account;

import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.fragment.PasswordDialogFragment;
import com.lantatia.emulian.utils.Md5Utils;

class WithdrawPasswordCallback implements PasswordDialogFragment.OnPasswordListener {
    
    final WithdrawActivity activity;
    final int bankCardId;
    final long amount;
    final PasswordDialogFragment dialog;

    WithdrawPasswordCallback(WithdrawActivity activity, int bankCardId, long amount, PasswordDialogFragment dialog) {
        this.activity = activity;
        this.bankCardId = bankCardId;
        this.amount = amount;
        this.dialog = dialog;
    }

    @Override
    public void onComplete(String password) {
        WalletApi.withdraw(activity, MainApplication.getCurrentUser().userid, bankCardId, amount,
                Md5Utils.md5OfString(password, "UTF-8"), new WithdrawRequestCallback(this));
    }
}
