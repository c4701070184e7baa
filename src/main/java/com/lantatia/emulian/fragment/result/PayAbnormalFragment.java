/*
 * Shows an abnormal-order message passed in as an argument, with a button that calls the customer
 * service number. newInstance stores the text in the arguments bundle under ERROR_INFO_KEY and
 * loadData reads it back, so the fragment must be created through newInstance. The button label
 * and the call use the same fixed number.
 */
package com.lantatia.emulian.fragment.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.PhoneUtils;

/**
 * 订单异常
 */
public class PayAbnormalFragment extends BaseFragment {

    private static final String ERROR_INFO_KEY = "key_error_info";

    private TextView errorInfoTv;
    private TextView callBtn;

    public static PayAbnormalFragment newInstance(String errorInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(ERROR_INFO_KEY, errorInfo);

        PayAbnormalFragment fragment = new PayAbnormalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        errorInfoTv = (TextView) view.findViewById(R.id.error_info_tv);
        callBtn = (TextView) view.findViewById(R.id.call_btn);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {
        // getArguments returns null unless arguments were set, so this line depends on the
        // fragment coming from newInstance.
        String errorInfo = getArguments().getString(ERROR_INFO_KEY);
        errorInfoTv.setText(errorInfo);

        // The number is inserted into a format string here and dialled again in onClick; both
        // literals must change together.
        callBtn.setText(getString(R.string.pay_result_operation_call_services, "400-123-4567"));
        callBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.call_btn) {
            PhoneUtils.call(activityContext, "400-123-4567");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_abnormal, container, false);
    }
}
