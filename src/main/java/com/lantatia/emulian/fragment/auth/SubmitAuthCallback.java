/*
 * Handles the response to the cancel-authorization request; the progress indicator is dismissed in
 * every branch before any toast.
 */
package com.lantatia.emulian.fragment.auth;

import android.text.TextUtils;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.ApiClient;

/**
 * 取消认证的结果：只有返回 "true"（不分大小写）才算取消成功，关闭页面并提示
 */
class SubmitAuthCallback implements ApiClient.Callback {
    final BaseAuthFragment fragment;

    SubmitAuthCallback(BaseAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        fragment.dismissProgress();
        // Any other body, for example "false", counts as failure and the page stays open.
        if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("true")) {
            fragment.showToastWithDuration(fragment.getString(R.string.auth_cancel_suc), Toast.LENGTH_LONG);
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        } else {
            fragment.showToast("操作失败，请稍后重试");
        }
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.dismissProgress();
        // The error text from the request is shown as it is.
        fragment.showToast(errorInfo);
    }
}
