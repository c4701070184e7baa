/*
 * Confirms a finished withdrawal by showing the amount, the target bank card and the service fee,
 * with one button that closes the host activity. The WithdrawInfo parcelable passes from
 * newInstance through the arguments into initEvents. initEvents copies its display strings into
 * the views, and initData only attaches the click listener. Unlike the failure screen, there is no
 * null check, so newInstance must be given a non-null WithdrawInfo.
 */
package com.lantatia.emulian.fragment.account;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.WithdrawInfo;
import com.lantatia.emulian.core.BaseFragment;

/**
 * 提现完成界面
 */
public class WithdrawSuccessFragment extends BaseFragment {
    private static final String withdrawInfoKey = "key_withdraw_info";

    private TextView amountTv;
    private TextView bankcardTv;
    private TextView serviceFeeTv;
    private TextView completeBtn;

    private WithdrawInfo withdrawInfo;

    public static WithdrawSuccessFragment newInstance(WithdrawInfo withdrawInfo) {
        Bundle extra = new Bundle();
        extra.putParcelable(withdrawInfoKey, withdrawInfo);
        WithdrawSuccessFragment fragment = new WithdrawSuccessFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdraw_success, container, false);
    }

    @Override
    protected void initViews(View view) {
        amountTv = (TextView) view.findViewById(R.id.amount_tv);
        bankcardTv = (TextView) view.findViewById(R.id.bankcard_tv);
        serviceFeeTv = (TextView) view.findViewById(R.id.service_fee_tv);
        completeBtn = (TextView) view.findViewById(R.id.complete_btn);
    }

    @Override
    protected void initEvents() {
        withdrawInfo = getArguments().getParcelable(withdrawInfoKey);
        amountTv.setText(withdrawInfo.amountDisplay);
        // The card line combines bankcardName with cardNoRear4 through a string template.
        bankcardTv.setText(getString(R.string.withdraw_result_bankcard_info, withdrawInfo.bankcardName, withdrawInfo.cardNoRear4));
        // amountDisplay and serviceFeeDisplay are shown verbatim, so any currency formatting must
        // happen before they reach this fragment.
        serviceFeeTv.setText(withdrawInfo.serviceFeeDisplay);
    }

    @Override
    protected void initData() {
        completeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_btn:
                getActivity().finish();
                break;
        }
    }
}
