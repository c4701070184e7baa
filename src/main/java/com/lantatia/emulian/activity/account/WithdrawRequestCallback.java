/*
 * Handles the withdrawal response and drives the password dialog's outcome. onSuccess needs a
 * "result" string and an "info" object and throws JSONException when either is missing. Parsed
 * info installs a WithdrawAnimListener carrying that result and shows success, while null info
 * shows failure.
 */
package com.lantatia.emulian.activity.account;

import com.lantatia.emulian.bean.WithdrawInfo;
import com.lantatia.emulian.callback.ApiCallback;
import com.lantatia.emulian.constant.ResponseCodes;
import com.lantatia.emulian.utils.GsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

class WithdrawRequestCallback extends ApiCallback {

    final WithdrawPasswordCallback passwordCallback;

    WithdrawRequestCallback(WithdrawPasswordCallback passwordCallback) {
        this.passwordCallback = passwordCallback;
    }

    @Override
    public void onSuccess(String result) throws JSONException {
        JSONObject root = new JSONObject(result);
        String state = root.getString("result");
        WithdrawInfo info = GsonProvider.getGson().fromJson(root.getJSONObject("info").toString(), WithdrawInfo.class);
        if (info != null) {
            passwordCallback.dialog.setAnimationListener(new WithdrawAnimListener(this, info, state));

            passwordCallback.dialog.showSuccess();
        } else {
            passwordCallback.dialog.showFailure();
        }
    }

    @Override
    public void onError(int code, String msg) {
        passwordCallback.dialog.showFailure();
        // A wrong pay password offers a retry with the same card and amount; any other error only
        // shows the server message.
        if (code == ResponseCodes.CODE_WRONG_PAY_PASSWORD) {
            passwordCallback.activity.showPasswordErrorDialog(passwordCallback.bankCardId, passwordCallback.amount);
        } else {
            passwordCallback.activity.toast(msg);
        }
    }
}
