/*
 * Hosts a single result fragment chosen from the pay status extra: success, failure, or abnormal.
 * Each of the three static starters writes that status, plus an order id and result for success or
 * an error text otherwise. createFragment reads the extras and stores payStatus and orderId.
 * onBackPressed relies on these, so leaving after success opens the buyer's order details instead
 * of returning to the previous screen.
 */
package com.lantatia.emulian.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lantatia.emulian.activity.OrderInfoActivity;
import com.lantatia.emulian.activity.SingleFragmentActivity;
import com.lantatia.emulian.bean.PayResult;
import com.lantatia.emulian.event.PayResultEvent;
import com.lantatia.emulian.fragment.result.PayAbnormalFragment;
import com.lantatia.emulian.fragment.result.PayFailedFragment;
import com.lantatia.emulian.fragment.result.PaySuccessFragment;

/**
 * 支付结果Activity
 */
public class PayResultActivity extends SingleFragmentActivity {

    private final static String KEY_ORDER_ID = "key_order_id";

    private final static String KEY_PAY_STATUS = "key_pay_status";

    private final static String KEY_PAY_RESULT = "key_pay_result";

    private final static String KEY_ERROR_INFO = "key_error_info";

    /**
     * 订单ID
     */
    private int orderId;

    /**
     * 支付状态
     */
    private PayResultEvent.PayStatus payStatus;


    /**
     * Abnormal results take a plain start. An empty errInfo is replaced with "未知异常" when the
     * fragment is built.
     */
    public static void startAbnormal(Context context, String errInfo) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra(KEY_PAY_STATUS, PayResultEvent.PayStatus.ABNORMAL);
        intent.putExtra(KEY_ERROR_INFO, errInfo);
        context.startActivity(intent);
    }

    /**
     * Failure uses startActivityForResult, so the caller is called back with reqCode when this
     * screen closes.
     */
    public static void startFailedForResult(Activity context, int reqCode, String errInfo) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra(KEY_PAY_STATUS, PayResultEvent.PayStatus.FAILED);
        intent.putExtra(KEY_ERROR_INFO, errInfo);
        context.startActivityForResult(intent, reqCode);
    }

    /**
     * 跳转到支付成功页面
     *
     * @param context 上下文
     * @param payResult 支付成功结果
     * @param orderId 订单ID
     */
    public static void startSuccess(Context context, int orderId, PayResult payResult) {
        // Only this starter sets KEY_ORDER_ID and KEY_PAY_RESULT. For other statuses orderId reads
        // as 0 and the result as null.
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        intent.putExtra(KEY_PAY_STATUS, PayResultEvent.PayStatus.SUCCESS);
        intent.putExtra(KEY_PAY_RESULT, payResult);
        context.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("支付结果");
        // Routing the toolbar arrow through onBackPressed makes it behave the same as the system
        // back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After a successful payment, back opens the buyer's order details for orderId and closes
        // this screen. Other statuses go back normally.
        if (payStatus == PayResultEvent.PayStatus.SUCCESS) {
            OrderInfoActivity.startAsBuyer(this, orderId);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected Fragment createFragment() {
        // Every static starter writes the status, so it is set for launches through them.
        // onBackPressed depends on the value stored here.
        payStatus = (PayResultEvent.PayStatus) getIntent().getSerializableExtra(KEY_PAY_STATUS);
        orderId = getIntent().getIntExtra(KEY_ORDER_ID, 0);
        PayResult result = getIntent().getParcelableExtra(KEY_PAY_RESULT);
        switch (payStatus) {
            case SUCCESS:
                return PaySuccessFragment.newInstance(result);
            case FAILED:
                return PayFailedFragment.newInstance(getIntent().getStringExtra(KEY_ERROR_INFO));
            default:
                // Covers ABNORMAL and any other status. A missing or empty error text falls back
                // to "未知异常".
                String msg = getIntent().getStringExtra(KEY_ERROR_INFO);
                if (TextUtils.isEmpty(msg)) msg = "未知异常";
                return PayAbnormalFragment.newInstance(msg);
        }
    }
}
