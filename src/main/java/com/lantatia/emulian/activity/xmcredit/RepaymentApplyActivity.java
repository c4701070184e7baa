/*
 * Shows the four repayment amounts for one loan order and then opens the result screen after a
 * progress check. The order id comes from the launching Intent under ORDER_LOID_KEY. initData
 * reads it, and both the amount query in loadData and the check in submitApply use it. loadData
 * fills repayAmounts from the response and then calls bindGrid, which pairs the amounts with the
 * labels, so bindGrid only runs once that list exists. The confirm button runs submitApply, and
 * the server's answer decides whether RepaymentResultActivity opens in its success or failure
 * state.
 */
package com.lantatia.emulian.activity.xmcredit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.NoScrollListAdapter;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.view.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款申请
 */

public class RepaymentApplyActivity extends BaseActivity {
    /**
     * Extra key written by start and read by initData; RepaymentResultActivity declares the same
     * string for its own Intent.
     */
    private static final String ORDER_LOID_KEY = "order_loid";

    private LoadingView loadingView;
    private GridView gridView;

    private int orderLoid;                 // 订单ID
    /**
     * Rebuilt on each successful load in the order total, principal, interest, fixed zero;
     * bindGrid pairs it index by index with the labels.
     */
    private List<String> repayAmounts;

    private void loadData() {
        // onFail replaces this loading state with the network error state, whose retry listener
        // (set in initViews) calls loadData again.
        loadingView.loading();
        XmCreditApi.queryLoanOffer(mContext, orderLoid, new ApiClient.Callback() {
            @Override
            public void onFail(String errorMsg) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // Only a non-empty body rebuilds the list; an empty body changes nothing, so the
                // view keeps showing its loading state.
                if (!TextUtils.isEmpty(response)) {
                    repayAmounts = new ArrayList<>();
                    // A body that is not a JSON object makes this constructor throw JSONException,
                    // which onSuccess passes up instead of handling.
                    JSONObject object = new JSONObject(response);
                    // optString returns an empty string for a missing key, so an absent field
                    // reaches MoneyUtils.fenToYuan as "" rather than throwing.
                    String totalRepay = object.optString("total_repay");  // 应还款总金额
                    String repayAmt = object.optString("repay_amt");      // 贷款本金
                    String reInte = object.optString("re_inte");          // 贷款利息

                    // 赋值显示的金额数据
                    repayAmounts.add(MoneyUtils.fenToYuan(totalRepay));
                    repayAmounts.add(MoneyUtils.fenToYuan(repayAmt));
                    repayAmounts.add(MoneyUtils.fenToYuan(reInte));

                    // 第四项固定显示 0.00
                    repayAmounts.add("0.00");
                    bindGrid();

                    loadingView.hide();
                }
            }
        });
    }

    /**
     * 展示四项金额数据
     */
    private void bindGrid() {
        // Position i of names labels position i of repayAmounts, so the resource array's order
        // decides which amount each label shows.
        List<String> names = Arrays.asList(getResources().getStringArray(R.array.credit_repayment_apply));
        gridView.setPadding(DeviceInfo.dpToPx(mContext, 8), DeviceInfo.dpToPx(mContext, 8),
                DeviceInfo.dpToPx(mContext, 8), DeviceInfo.dpToPx(mContext, 8));
        NoScrollListAdapter adapter = new NoScrollListAdapter(mContext, names, repayAmounts, 2);
        gridView.setAdapter(adapter);
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        waitingSomething(getString(R.string.working));

        XmCreditApi.queryLoanProgress(mContext, orderLoid, new ApiClient.Callback() {

            @Override
            public void onFail(String errorMsg) {
                stopWaiting();
                toast(errorMsg);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // Only the literal body "true", in any case, counts as success; an empty body or
                // any other value still opens the result screen, in its failure state.
                if (!TextUtils.isEmpty(response) && response.equalsIgnoreCase("true")) {
                    RepaymentResultActivity.launch(mContext, orderLoid, true);
                } else {
                    RepaymentResultActivity.launch(mContext, orderLoid, false);
                }
                stopWaiting();
            }
        });
    }

    public static void start(Context context, int orderId) {
        Intent intent = new Intent(context, RepaymentApplyActivity.class);
        intent.putExtra(ORDER_LOID_KEY, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        gridView = (GridView) findViewById(R.id.grid_view);

        findViewById(R.id.action_tv).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title_tv)).setText(R.string.credit_order_repayment_title);
    }

    @Override
    protected void initData() {
        // Falls back to -1 when the Intent lacks the extra, for example if the activity is opened
        // without start(); that value is still sent to the server.
        orderLoid = getIntent().getIntExtra(ORDER_LOID_KEY, -1);

        // loadData uses loadingView, so findViews must already have run when initData is called.
        loadData();
    }

    @Override
    protected void initViews() {
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.confirm_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.confirm_tv:
                submitApply();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_repayment_apply);
    }
}
