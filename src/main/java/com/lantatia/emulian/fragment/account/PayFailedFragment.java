/*
 * Shows a payment failure message and offers two choices, and both of them close the hosting
 * activity. The error text travels through the fragment arguments from newInstance to initEvents.
 * initData only attaches this fragment as the click listener for both buttons. The two buttons
 * differ only in the activity result they leave behind, so the launching activity tells them apart
 * by result code.
 */
package com.lantatia.emulian.fragment.account;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseFragment;

/**
 * 支付失败，可以继续支付或者返回上一步
 */
public class PayFailedFragment extends BaseFragment {
    private static final String errorInfoKey = "key_error_info";

    private TextView errorInfoTv;
    private TextView otherWayBtn;
    private TextView payAgainBtn;

    public static PayFailedFragment newInstance(String errorInfo) {
        Bundle extra = new Bundle();
        extra.putString(errorInfoKey, errorInfo);
        PayFailedFragment fragment = new PayFailedFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_failed, container, false);
    }

    @Override
    protected void initViews(View view) {
        errorInfoTv = (TextView) view.findViewById(R.id.error_info_tv);
        otherWayBtn = (TextView) view.findViewById(R.id.pay_other_way_btn);
        payAgainBtn = (TextView) view.findViewById(R.id.pay_again_btn);
    }

    @Override
    protected void initEvents() {
        String errorInfo = getArguments().getString(errorInfoKey);
        errorInfoTv.setText(errorInfo);
    }

    @Override
    protected void initData() {
        otherWayBtn.setOnClickListener(this);
        payAgainBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_other_way_btn:
                // RESULT_OK is the only signal that separates the "other way" choice from "pay
                // again" for the activity that launched this screen.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;

            case R.id.pay_again_btn:
                // No setResult is called, so the caller gets RESULT_CANCELED unless something else
                // set a result, the same as after a plain back press.
                getActivity().finish();
                break;
        }
    }
}
