/*
 * Handles the load-pack submission reply. On success it shows a toast and posts
 * OrderActionSucEvent before the activity is looked up, so the event goes out even when the
 * fragment is detached. It then pops the back stack to leave this fragment and, inside
 * OrderInfoActivity, reloads the order.
 */
package com.lantatia.emulian.fragment.order;

import androidx.fragment.app.FragmentActivity;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.OrderInfoActivity;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.event.OrderActionSucEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 装车提交结果：成功后通知订单列表刷新，退出本页并重新加载订单详情
 */
class LoadPackSubmitCallback implements ApiClient.Callback {
    final LoadPackFragment fragment;

    LoadPackSubmitCallback(LoadPackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        fragment.showToast(fragment.getString(R.string.order_dialog_success));
        EventBus.getDefault().post(new OrderActionSucEvent());
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.getSupportFragmentManager().popBackStack();
        if (activity instanceof OrderInfoActivity) {
            ((OrderInfoActivity) activity).reload();
        }
    }

    @Override
    public void onFail(String errorInfo) {
        // Every failure gets the same generic message; errorInfo is not shown.
        fragment.showToast(fragment.getString(R.string.order_dialog_failure));
    }
}
