package com.lantatia.emulian.fragment.purchase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Redraws the list once a second (each tick schedules the next) so the remaining times shown in
 * the rows stay current. MyPurchaseScrollListener stops the loop while the list scrolls.
 */
class MyPurchaseHandler extends Handler {
    final MyPurchaseFragment fragment;

    MyPurchaseHandler(MyPurchaseFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.listAdapter != null) {
            fragment.listAdapter.notifyDataSetChanged();
        }
        sendEmptyMessageDelayed(0, 1000L);
    }
}
