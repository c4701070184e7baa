/*
 * Handles the reply to reopening a purchase and closes the progress dialog first on every path.
 * Only a reply equal to "true" in any letter case shows the success toast, posts PurchaseSucEvent
 * and finishes the activity. Any other reply, or a failed request, shows the failure toast and
 * keeps the page open.
 */
package com.lantatia.emulian.fragment.publish;

import android.text.TextUtils;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.event.PurchaseSucEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 重开采购的结果：只有返回 "true" 才算成功，成功时通知列表刷新并关闭页面
 */
class RefreshCallback implements ApiClient.Callback {
    final BasePurchaseFragment fragment;

    RefreshCallback(BasePurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        fragment.dismissProgress();
        // TextUtils.isEmpty also covers null, so a null reply takes the failure branch instead of
        // throwing.
        if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("true")) {
            fragment.showToast(fragment.context.getString(R.string.order_dialog_success));
            EventBus.getDefault().post(new PurchaseSucEvent());
            fragment.activity.finish();
        } else {
            fragment.showToast(fragment.context.getString(R.string.order_dialog_failure));
        }
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.dismissProgress();
        fragment.showToast(fragment.context.getString(R.string.order_dialog_failure));
    }
}
