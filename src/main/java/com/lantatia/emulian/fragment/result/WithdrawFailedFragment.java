/*
 * Shows the result of a failed withdrawal, with its time and amount, plus buttons to call customer
 * service or submit again. newInstance puts a WithdrawInfo parcelable into the arguments, and
 * initEvents reads it and fills the tip. If the parcelable is missing, the tip keeps its layout
 * text. Resubmitting opens a fresh WithdrawActivity and finishes the current one.
 */
package com.lantatia.emulian.fragment.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.account.WithdrawActivity;
import com.lantatia.emulian.bean.WithdrawInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.PhoneUtils;

/**
 * 提现失败查看结果
 */
public class WithdrawFailedFragment extends BaseFragment {

    private static final String WITHDRAW_INFO_KEY = "key_withdraw_info";

    private TextView tipTv;
    private TextView callBtn;
    private TextView resubmitBtn;

    private WithdrawInfo withdrawInfo;

    public static WithdrawFailedFragment newInstance(WithdrawInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(WITHDRAW_INFO_KEY, info);

        WithdrawFailedFragment fragment = new WithdrawFailedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        tipTv = (TextView) view.findViewById(R.id.tip_tv);
        callBtn = (TextView) view.findViewById(R.id.call_btn);
        resubmitBtn = (TextView) view.findViewById(R.id.resubmit_btn);
    }

    @Override
    protected void initEvents() {
        withdrawInfo = getArguments().getParcelable(WITHDRAW_INFO_KEY);

        // A missing WithdrawInfo leaves the tip as laid out instead of failing; loadData still
        // wires the buttons, since they do not use it.
        if (withdrawInfo == null) {
            return;
        }

        // The format gets addTime and the display-ready amount string as they are, with no further
        // formatting here.
        tipTv.setText(getString(R.string.withdraw_result_failed_tip, withdrawInfo.addTime, withdrawInfo.amountDisplay));
    }

    @Override
    protected void loadData() {
        callBtn.setOnClickListener(this);
        resubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_btn:
                // Uses the same fixed service number as the other result screens.
                PhoneUtils.call(getActivity(), "400-123-4567");
                break;

            case R.id.resubmit_btn:
                // The new withdraw screen is started before this one finishes, so going back from
                // it does not land on the failed result.
                WithdrawActivity.start(getActivity());
                getActivity().finish();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdraw_failed, container, false);
    }
}
