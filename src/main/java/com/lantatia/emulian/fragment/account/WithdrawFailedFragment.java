/*
 * Tells the user a withdrawal failed, showing when it was made and for how much. It offers to call
 * customer service or to start a new withdrawal. The WithdrawInfo parcelable goes from newInstance
 * through the arguments into initEvents, which formats the tip. initData then hooks both buttons
 * to onClick. Resubmitting opens the withdrawal screen again and closes this one, so the failure
 * page is not left underneath it.
 */
package com.lantatia.emulian.fragment.account;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.account.WithdrawActivity;
import com.lantatia.emulian.bean.WithdrawInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.PhoneUtils;

/**
 * 提现失败界面
 */
public class WithdrawFailedFragment extends BaseFragment {

    private static final String withdrawInfoKey = "key_withdraw_info";
    // 提现信息
    private WithdrawInfo withdrawInfo;

    private TextView tipTv;
    private TextView callBtn;
    private TextView resubmitBtn;

    public static WithdrawFailedFragment newInstance(WithdrawInfo withdrawInfo) {
        Bundle extra = new Bundle();
        extra.putParcelable(withdrawInfoKey, withdrawInfo);
        WithdrawFailedFragment fragment = new WithdrawFailedFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdraw_failed, container, false);
    }

    @Override
    protected void initViews(View view) {
        tipTv = (TextView) view.findViewById(R.id.tip_tv);
        callBtn = (TextView) view.findViewById(R.id.call_btn);
        resubmitBtn = (TextView) view.findViewById(R.id.resubmit_btn);
    }

    @Override
    protected void initEvents() {
        withdrawInfo = getArguments().getParcelable(withdrawInfoKey);
        // With no withdrawal data, the tip keeps its layout text. The buttons are still wired,
        // because only initEvents returns early and initData is unaffected.
        if (withdrawInfo == null) {
            return;
        }

        // addTime and amountDisplay are inserted into the template exactly as they arrive, with no
        // formatting here.
        tipTv.setText(getString(R.string.withdraw_result_failed_tip, withdrawInfo.addTime, withdrawInfo.amountDisplay));
    }

    @Override
    protected void initData() {
        callBtn.setOnClickListener(this);
        resubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_btn:
                // Uses the activity rather than the fragment's context field to place the call.
                PhoneUtils.call(getActivity(), "400-000-0000");
                break;
            case R.id.resubmit_btn:
                WithdrawActivity.start(getActivity());
                // The host finishes after the new withdrawal screen starts, so back from there
                // skips this failure page.
                getActivity().finish();
                break;
        }
    }
}
