/*
 * Ends a withdrawal once the dialog's confirm animation finishes, dismissing the password dialog
 * in every state. Only for Success does it post WithdrawSucEvent, open WithdrawResultActivity with
 * the parsed info and finish the withdraw activity, where a result of "true" in any case selects
 * the success page and anything else the failed page.
 */
package com.lantatia.emulian.activity.account;

import com.lantatia.emulian.bean.WithdrawInfo;
import com.lantatia.emulian.event.WithdrawSucEvent;
import com.lantatia.emulian.view.ConfirmView;

import org.greenrobot.eventbus.EventBus;

class WithdrawAnimListener implements ConfirmView.OnAnimationListener {

    final WithdrawRequestCallback requestCallback;
    final WithdrawInfo info;
    final String result;

    WithdrawAnimListener(WithdrawRequestCallback requestCallback, WithdrawInfo info, String result) {
        this.requestCallback = requestCallback;
        this.info = info;
        this.result = result;
    }

    @Override
    public void onAnimEnd(ConfirmView.State state) {
        requestCallback.passwordCallback.dialog.dismiss();
        if (state == ConfirmView.State.Success) {

            EventBus.getDefault().post(new WithdrawSucEvent());

            WithdrawResultActivity.start(requestCallback.passwordCallback.activity, info, result.equalsIgnoreCase("true"));
            requestCallback.passwordCallback.activity.finish();
        }
    }
}
