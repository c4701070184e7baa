/*
 * Receives the entered pay password from the password dialog and sends its UTF-8 MD5 hash with the
 * user id and payment order id. The shared fields let the reply callbacks reach the dialog and the
 * cashier activity.
 */
package com.lantatia.emulian.activity.account;

import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.fragment.PasswordDialogFragment;
import com.lantatia.emulian.utils.Md5Utils;

class PasswordConfirmListener implements PasswordDialogFragment.OnPasswordListener {
    final CashierActivity activity;
    final String payMethod;
    final int orderId;
    final PasswordDialogFragment dialog;

    PasswordConfirmListener(CashierActivity activity, String payMethod, int orderId, PasswordDialogFragment dialog) {
        this.activity = activity;
        this.payMethod = payMethod;
        this.orderId = orderId;
        this.dialog = dialog;
    }

    @Override
    public void onComplete(String password) {
        // "balance" verifies through WalletApi and "credit" pays through XmCreditApi. Any other
        // method sends nothing, which leaves the dialog waiting.
        switch (payMethod) {
            case "balance":
                WalletApi.verifyPayword(activity, MainApplication.getCurrentUser().userid, Md5Utils.md5OfString(password, "UTF-8"), orderId, new BalancePayCallback(this));
                break;
            case "credit":
                XmCreditApi.payCredit(activity, MainApplication.getCurrentUser().userid, Md5Utils.md5OfString(password, "UTF-8"), orderId, new CreditPayCallback(this));
                break;
        }
    }
}
