/*
 * Shows the refund-refusal result screen with two text buttons: the one with id order_detail_btn
 * opens MainActivity on tab 0, and the one with id back_home_btn dials a fixed number through
 * PhoneUtils.callPhone. The layout and click listeners are set up directly in onCreate after the
 * super call, and the BaseActivity template hooks are overridden empty.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.PhoneUtils;
import com.google.android.material.appbar.AppBarLayout;

public class RefuseRefundSuccessActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TextView orderDetailButton;
    private TextView backHomeButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_refund_success);
        bindClickListeners();
    }

    /**
     * Looks up each button and registers this activity as its click listener; it needs the layout
     * from onCreate to be set first, or findViewById returns null.
     */
    public void bindClickListeners() {
        orderDetailButton = (TextView) findViewById(R.id.order_detail_btn);
        orderDetailButton.setOnClickListener(RefuseRefundSuccessActivity.this);
        backHomeButton = (TextView) findViewById(R.id.back_home_btn);
        backHomeButton.setOnClickListener(RefuseRefundSuccessActivity.this);
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, RefuseRefundSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_btn:
                MainActivity.startMainActivityWithTab(RefuseRefundSuccessActivity.this, 0);
                break;
            case R.id.back_home_btn:
                PhoneUtils.callPhone(mContext, "4000000000");
                break;
            default:
                break;
        }
    }
}
