/*
 * Shows why a payment failed and lets the user either choose another way to pay or try again. The
 * error text travels in the arguments bundle from newInstance to initEvents. Both buttons close
 * the host activity and differ only in the result they leave, so the caller tells them apart by
 * RESULT_OK.
 */
package com.lantatia.emulian.fragment.result;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseFragment;

/**
 * 支付失败
 */
public class PayFailedFragment extends BaseFragment {

    private static final String ERROR_INFO_KEY = "key_error_info";

    private TextView errorInfoTv;
    private TextView otherWayBtn;
    private TextView payAgainBtn;

    public static PayFailedFragment newInstance(String errorInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(ERROR_INFO_KEY, errorInfo);

        PayFailedFragment fragment = new PayFailedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        errorInfoTv = (TextView) view.findViewById(R.id.error_info_tv);
        otherWayBtn = (TextView) view.findViewById(R.id.pay_other_way_btn);
        payAgainBtn = (TextView) view.findViewById(R.id.pay_again_btn);
    }

    @Override
    protected void initEvents() {
        String errorInfo = getArguments().getString(ERROR_INFO_KEY);
        // Reading arguments here needs the fragment to have been created through newInstance,
        // otherwise getArguments is null.
        errorInfoTv.setText(errorInfo);
    }

    @Override
    protected void loadData() {
        otherWayBtn.setOnClickListener(this);
        payAgainBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_other_way_btn:
                // RESULT_OK is set only for the other-way choice.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.pay_again_btn:
                // Pay again finishes without setting a result, so the caller gets the activity's
                // default result, RESULT_CANCELED, unless one was set earlier.
                getActivity().finish();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_failed, container, false);
    }
}
