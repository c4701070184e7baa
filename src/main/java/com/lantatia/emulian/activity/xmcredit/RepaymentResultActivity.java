/*
 * Shows whether a repayment application succeeded, using the order id and boolean that launch puts
 * in the Intent. On failure it lets the user retry the confirmation. initData chooses the icon,
 * the texts and which buttons are visible from that boolean. The failure layout exposes commit_tv,
 * which runs requestConfirm for the same order id. Every other registered click closes the screen.
 */
package com.lantatia.emulian.activity.xmcredit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.view.LoadingView;

import org.json.JSONException;

/**
 * 还款申请结果
 */

public class RepaymentResultActivity extends BaseActivity {
    /**
     * These keys are the ones launch writes; ORDER_LOID_KEY has the same value as in
     * RepaymentApplyActivity.
     */
    private static final String RESULT_KEY = "order_result";
    private static final String ORDER_LOID_KEY = "order_loid";

    private LoadingView loadingView;
    private ImageView resultImage;
    private TextView resultText;
    private TextView resultTipsText;

    private int orderLoid;                 // 订单ID

    /**
     * 确认还款申请
     */
    private void requestConfirm() {
        waitingSomething(getString(R.string.working));
        XmCreditApi.queryLoanProgress(mContext, orderLoid, new ApiClient.Callback() {
            @Override
            public void onFail(String errorMsg) {
                stopWaiting();
                toast(errorMsg);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // Dismissed first on success, as in onFail, so both outcomes end the waiting
                // state.
                stopWaiting();
                // Only a body equal to "true", ignoring case, closes this screen; any other body
                // keeps it open so the user can press confirm again.
                if (!TextUtils.isEmpty(response) && response.equalsIgnoreCase("true")) {
                    toast("请求成功！");
                    finish();
                } else {
                    toast("请求失败！");
                }
            }
        });
    }

    public static void launch(Context context, int orderId, boolean result) {
        Intent intent = new Intent(context, RepaymentResultActivity.class);
        intent.putExtra(ORDER_LOID_KEY, orderId);
        intent.putExtra(RESULT_KEY, result);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        resultImage = (ImageView) findViewById(R.id.result_iv);
        resultText = (TextView) findViewById(R.id.result_tv);
        resultTipsText = (TextView) findViewById(R.id.result_tips_tv);
    }

    @Override
    protected void initData() {
        // -1 if the extra is absent; the flag defaults to false, so an Intent without extras shows
        // the failure layout.
        orderLoid = getIntent().getIntExtra(ORDER_LOID_KEY, -1);
        boolean isSuccess = getIntent().getBooleanExtra(RESULT_KEY, false);
        // Success shows only back_home_tv and failure shows only button_layout; each branch sets
        // both views, so the outcome never depends on the layout's default visibility.
        if (isSuccess) {
            resultImage.setImageResource(R.drawable.icon_pay_succeed);
            resultText.setText(R.string.credit_order_result_suc);
            resultTipsText.setText(R.string.credit_order_result_suc_tips);
            findViewById(R.id.back_home_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.button_layout).setVisibility(View.GONE);
        } else {
            resultImage.setImageResource(R.drawable.icon_pay_failed);
            resultText.setText(R.string.credit_order_result_failure);
            resultTipsText.setText(R.string.credit_order_result_failure_tips);
            findViewById(R.id.back_home_tv).setVisibility(View.GONE);
            findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);
        findViewById(R.id.back_home_tv).setOnClickListener(this);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv:      // 确认还款请求
                requestConfirm();
                break;
            // back_tv, back_home_tv and any other click routed here all finish the activity.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_repayment_result);
    }
}
