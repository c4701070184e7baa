/*
 * Shows the outcome of a successful withdrawal: amount, bank card and service fee. newInstance
 * stores a WithdrawInfo parcelable in the arguments, and initEvents reads it and writes its
 * display strings straight into the texts. The only button closes the host activity.
 */
package com.lantatia.emulian.fragment.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.WithdrawInfo;
import com.lantatia.emulian.core.BaseFragment;

/**
 * 提现成功查看结果
 */
public class WithdrawSuccessFragment extends BaseFragment{

    private static final String WITHDRAW_INFO_KEY = "key_withdraw_info";

    private TextView amountTv;
    private TextView bankcardTv;
    private TextView serviceFeeTv;
    private TextView completeBtn;

    private WithdrawInfo withdrawInfo;

    public static WithdrawSuccessFragment newInstance(WithdrawInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(WITHDRAW_INFO_KEY, info);

        WithdrawSuccessFragment fragment = new WithdrawSuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        amountTv = (TextView) view.findViewById(R.id.amount_tv);
        bankcardTv = (TextView) view.findViewById(R.id.bankcard_tv);
        serviceFeeTv = (TextView) view.findViewById(R.id.service_fee_tv);
        completeBtn = (TextView) view.findViewById(R.id.complete_btn);
    }

    @Override
    protected void initEvents() {
        // No null check is made, so newInstance must be given a non-null WithdrawInfo for
        // initEvents to complete.
        withdrawInfo = getArguments().getParcelable(WITHDRAW_INFO_KEY);

        // Amount and fee arrive as display strings, so no money formatting happens here.
        amountTv.setText(withdrawInfo.amountDisplay);
        // The bank card line fills a format string with bankcardName and cardNoRear4 in that
        // order.
        bankcardTv.setText(getString(R.string.withdraw_result_bankcard_info, withdrawInfo.bankcardName, withdrawInfo.cardNoRear4));
        serviceFeeTv.setText(withdrawInfo.serviceFeeDisplay);
    }

    @Override
    protected void loadData() {
        completeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_btn:
                // Finishing without setting a result leaves the caller with the activity's default
                // result.
                getActivity().finish();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdraw_success, container, false);
    }
}
