/*
 * Turns the server reply to a balance payment confirmed by pay password into the outcome shown on
 * the listener's password dialog. On error it also tells the user through the listener's cashier
 * activity.
 */
package com.lantatia.emulian.activity.account;

import com.lantatia.emulian.bean.PayResult;
import com.lantatia.emulian.callback.ApiCallback;
import com.lantatia.emulian.constant.ResponseCodes;
import com.lantatia.emulian.utils.GsonProvider;

import org.json.JSONException;

class BalancePayCallback extends ApiCallback {
    final PasswordConfirmListener listener;

    BalancePayCallback(PasswordConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        listener.dialog.showFailure();
        if (errCode == ResponseCodes.CODE_WRONG_PAY_PASSWORD) {
            //支付密码错误时提示重新输入或找回密码
            listener.activity.showPasswordError("balance", listener.orderId);
        } else {
            listener.activity.toast(errMsg);
        }
    }

    @Override
    public void onSuccess(String json) throws JSONException {
        final PayResult result = GsonProvider.getGson().fromJson(json, PayResult.class);
        // Any reply Gson parses to a non-null PayResult counts as success, and a null parse shows
        // failure.
        if (result != null) {
            listener.dialog.showSuccess();
        } else {
            listener.dialog.showFailure();
        }
    }
}
