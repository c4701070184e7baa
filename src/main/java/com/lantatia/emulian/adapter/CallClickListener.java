/*
 * Dials the publisher's mobile number for one supply or purchase row. The number is read from the
 * item captured when the listener was built, so a rebound row needs a new listener.
 */
package com.lantatia.emulian.adapter;

import android.view.View;

import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.utils.PhoneUtils;

/**
 * 电话按钮：拨打发布者的手机号。
 */
public class CallClickListener implements View.OnClickListener {
    private final SPRecyclerAdapter adapter;
    private final SPInfo item;

    public CallClickListener(SPRecyclerAdapter adapter, SPInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        PhoneUtils.dial(adapter.context, item.mobile);
    }
}
