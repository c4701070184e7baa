/*
 * Shows the outcome of a withdrawal as one of two fragments. start() stores the status as a
 * serializable enum and the WithdrawInfo as a parcelable extra. createFragment reads both back,
 * picking WithdrawSuccessFragment for SUCCESS and WithdrawFailedFragment otherwise.
 */
package com.lantatia.emulian.activity.account;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lantatia.emulian.activity.SingleFragmentActivity;
import com.lantatia.emulian.bean.WithdrawInfo;
import com.lantatia.emulian.fragment.result.WithdrawFailedFragment;
import com.lantatia.emulian.fragment.result.WithdrawSuccessFragment;

public class WithdrawResultActivity extends SingleFragmentActivity {

    public enum WithdrawStatus {
        SUCCESS, FAILED
    }

    /**
     * Extra keys shared by start() and createFragment.
     */
    private static final String KEY_WITHDRAW_STATUS = "key_withdraw_status";
    private static final String KEY_WITHDRAW_INFO = "key_withdraw_info";

    public static void start(Context context, WithdrawInfo info, boolean isSuc) {
        Intent intent = new Intent(context, WithdrawResultActivity.class);
        // The boolean is turned into the enum, so true maps to SUCCESS and false to FAILED.
        intent.putExtra(KEY_WITHDRAW_STATUS, isSuc ? WithdrawStatus.SUCCESS : WithdrawStatus.FAILED);
        intent.putExtra(KEY_WITHDRAW_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        setTitle("提现结果");
    }

    @Override
    protected Fragment createFragment() {
        WithdrawStatus status = (WithdrawStatus) getIntent().getSerializableExtra(KEY_WITHDRAW_STATUS);
        WithdrawInfo info = getIntent().getParcelableExtra(KEY_WITHDRAW_INFO);

        // The status extra must be present, since switching on a null enum throws
        // NullPointerException; open this screen through start().
        switch (status) {
            case SUCCESS:
                return WithdrawSuccessFragment.newInstance(info);

            default:
                return WithdrawFailedFragment.newInstance(info);
        }
    }
}
