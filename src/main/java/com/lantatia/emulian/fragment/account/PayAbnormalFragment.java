/*
 * Shows a payment error text passed in by the caller, plus a button that dials the
 * customer-service number. newInstance stores the text in the fragment arguments. initData reads
 * it back, formats the button label and attaches the click listener, so initViews must already
 * have found both views. A tap on the button reaches onClick, which dials the same number shown on
 * the label.
 */
package com.lantatia.emulian.fragment.account;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.PhoneUtils;

/**
 * 支付异常界面，需要和客服联系
 */
public class PayAbnormalFragment extends BaseFragment {
    /**
     * Shared by newInstance and initData; if the two use different keys, the error text comes back
     * null.
     */
    private static final String errorInfoKey = "key_error_info";

    private TextView errorInfoTv;
    private TextView callBtn;

    public static PayAbnormalFragment newInstance(String errorInfo) {
        Bundle extra = new Bundle();
        extra.putString(errorInfoKey, errorInfo);
        PayAbnormalFragment fragment = new PayAbnormalFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_abnormal, container, false);
    }

    @Override
    protected void initViews(View view) {
        errorInfoTv = (TextView) view.findViewById(R.id.error_info_tv);
        callBtn = (TextView) view.findViewById(R.id.call_btn);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        String errorInfo = getArguments().getString(errorInfoKey);
        errorInfoTv.setText(errorInfo);
        // The number appears both in this label and in onClick. Changing only one makes the label
        // disagree with the number that is dialled.
        callBtn.setText(getString(R.string.pay_result_operation_call_services, "400-000-0000"));

        callBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_btn:
                PhoneUtils.call(context, "400-000-0000");
                break;
        }
    }
}
