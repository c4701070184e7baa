package com.lantatia.emulian.activity.logistic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.TransitApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.logistic.LogisticOrderInfo;
import com.lantatia.emulian.bean.logistic.LogisticQueryInfo;
import com.lantatia.emulian.bean.logistic.LogisticStationInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.LogisticStationView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;

/**
 * 物流查询的支付步骤。
 * <p>
 * 从物流方式进入：填写箱号/运单号（方式2还要选起止货站），先提交查询单，再支付；
 * 从查询记录进入（待支付的单）：直接支付。金额为物流方式的当前价（单位：分）。
 * 支付后按服务器返回的查询单状态显示结果：status 0 仍为待支付。
 */
public class LogisticPayActivity extends BaseActivity {
    private static final String KEY_QUERY_INFO = "key_logistic_query_info";
    private static final String KEY_ORDER_INFO = "key_logistic_order_info";
    /**
     * 查询单状态：0 待支付
     */
    private static final int STATUS_UNPAID = 0;
    /**
     * 需要起止货站的物流方式，与 TransitApi.queryTransport 一致
     */
    private static final int METHOD_WITH_STATION = 2;

    private LoadingView loadingView;
    private SimpleDraweeView methodIcon;
    private TextView methodName;
    private TextView methodProperty;
    private TextView methodDesc;
    private EditText contentNoEt;
    private View stationLayout;
    private TextView startStationTv;
    private TextView endStationTv;
    private LogisticStationView stationView;
    private TextView amountTv;
    private TextView originalAmountTv;
    private TextView payResultTv;
    private TextView payBtn;

    private LogisticQueryInfo queryInfo;     // 物流方式（价格、可用支付方式）
    private LogisticOrderInfo orderInfo;     // 查询单，提交查询后或从记录进入时才有
    private String startStationCode;
    private String endStationCode;
    private boolean pickingStart;

    /**
     * 选择物流方式后进入
     */
    public static void start(Context context, LogisticQueryInfo info) {
        Intent intent = new Intent(context, LogisticPayActivity.class);
        intent.putExtra(KEY_QUERY_INFO, info);
        context.startActivity(intent);
    }

    /**
     * 查询记录中待支付的单
     */
    public static void start(Context context, LogisticOrderInfo info) {
        Intent intent = new Intent(context, LogisticPayActivity.class);
        intent.putExtra(KEY_ORDER_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_logistic_pay);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        methodIcon = (SimpleDraweeView) findViewById(R.id.method_icon_iv);
        methodName = (TextView) findViewById(R.id.method_name_tv);
        methodProperty = (TextView) findViewById(R.id.method_property_tv);
        methodDesc = (TextView) findViewById(R.id.method_desc_tv);
        contentNoEt = (EditText) findViewById(R.id.content_no_et);
        stationLayout = findViewById(R.id.station_layout);
        startStationTv = (TextView) findViewById(R.id.start_station_tv);
        endStationTv = (TextView) findViewById(R.id.end_station_tv);
        stationView = (LogisticStationView) findViewById(R.id.station_view);
        amountTv = (TextView) findViewById(R.id.amount_tv);
        originalAmountTv = (TextView) findViewById(R.id.original_amount_tv);
        payResultTv = (TextView) findViewById(R.id.pay_result_tv);
        payBtn = (TextView) findViewById(R.id.pay_tv);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("物流支付");
        payBtn.setOnClickListener(this);
        startStationTv.setOnClickListener(this);
        endStationTv.setOnClickListener(this);
        stationView.setVisibility(View.GONE);
        payResultTv.setVisibility(View.GONE);
        stationView.setActionListener(new LogisticStationView.OnStationActionListener() {
            @Override
            public void onCancel() {
                stationView.setVisibility(View.GONE);
            }

            @Override
            public void onSelected(LogisticStationInfo info) {
                String text = info.stationName + "  " + info.stationCode;
                if (pickingStart) {
                    startStationCode = info.stationCode;
                    startStationTv.setText(text);
                } else {
                    endStationCode = info.stationCode;
                    endStationTv.setText(text);
                }
                stationView.setVisibility(View.GONE);
            }
        });
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMethod(orderInfo.tMethodId);
            }
        });
    }

    @Override
    protected void initData() {
        queryInfo = getIntent().getParcelableExtra(KEY_QUERY_INFO);
        orderInfo = getIntent().getParcelableExtra(KEY_ORDER_INFO);
        if (orderInfo != null) {
            // 已有查询单：内容不可再改，价格按其物流方式取
            String content = !TextUtils.isEmpty(orderInfo.contentNo) ? orderInfo.contentNo : orderInfo.getContentStr();
            contentNoEt.setText(content);
            startStationCode = orderInfo.startStationCode;
            endStationCode = orderInfo.endStationCode;
            startStationTv.setText(startStationCode);
            endStationTv.setText(endStationCode);
            lockInputs();
            loadMethod(orderInfo.tMethodId);
        } else if (queryInfo != null) {
            bindMethod();
            loadingView.hide();
        } else {
            finish();
        }
    }

    private void loadMethod(int tMethodId) {
        loadingView.loading();
        TransitApi.queryTransportMethod(mContext, tMethodId, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                queryInfo = GsonProvider.getGson().fromJson(json, LogisticQueryInfo.class);
                if (queryInfo == null) {
                    loadingView.netErr();
                    return;
                }
                bindMethod();
                loadingView.hide();
            }

            @Override
            public void onFail(String errMsg) {
                toast(errMsg);
                loadingView.netErr();
            }
        });
    }

    private void bindMethod() {
        FrescoUtil.setImageUrl(methodIcon, queryInfo.tMethodIcon);
        methodName.setText(queryInfo.tMethodName);
        methodProperty.setText(queryInfo.tMethodProperty);
        if (queryInfo.tMethodDesc != null && !queryInfo.tMethodDesc.isEmpty()) {
            methodDesc.setText(TextUtils.join("\n", queryInfo.tMethodDesc));
        }
        stationLayout.setVisibility(queryInfo.tMethodId == METHOD_WITH_STATION ? View.VISIBLE : View.GONE);

        amountTv.setText("¥" + fenToYuan(queryInfo.tMethodCurrentPrice));
        // 有原价时划线显示
        if (isPositive(queryInfo.tMethodOriginalPrice)) {
            originalAmountTv.setVisibility(View.VISIBLE);
            originalAmountTv.setText("¥" + fenToYuan(queryInfo.tMethodOriginalPrice));
            originalAmountTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            originalAmountTv.setVisibility(View.GONE);
        }
    }

    private static boolean isPositive(String fen) {
        try {
            return !TextUtils.isEmpty(fen) && MoneyUtils.compareAmounts(fen, "0") > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String fenToYuan(String fen) {
        try {
            return TextUtils.isEmpty(fen) ? "0.00" : MoneyUtils.fenToYuan(fen);
        } catch (NumberFormatException e) {
            return fen;
        }
    }

    private void lockInputs() {
        contentNoEt.setEnabled(false);
        startStationTv.setEnabled(false);
        endStationTv.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_station_tv:
                pickingStart = true;
                showStationView();
                break;
            case R.id.end_station_tv:
                pickingStart = false;
                showStationView();
                break;
            case R.id.pay_tv:
                if (queryInfo == null) {
                    return;
                }
                if (orderInfo == null) {
                    submitQuery();
                } else {
                    submitPayment();
                }
                break;
        }
    }

    private void showStationView() {
        stationView.setVisibility(View.VISIBLE);
        stationView.reset();
    }

    @Override
    public void onBackPressed() {
        if (stationView.getVisibility() == View.VISIBLE) {
            stationView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 先生成查询单，成功后支付
     */
    private void submitQuery() {
        String contentNo = contentNoEt.getText().toString().trim();
        if (TextUtils.isEmpty(contentNo)) {
            toast("请输入箱号/运单号");
            return;
        }
        if (queryInfo.tMethodId == METHOD_WITH_STATION
                && (TextUtils.isEmpty(startStationCode) || TextUtils.isEmpty(endStationCode))) {
            toast("请选择起止货站");
            return;
        }
        waitingSomething(getString(R.string.working));
        TransitApi.queryTransport(mContext, queryInfo.tMethodId, contentNo, startStationCode, endStationCode,
                new ApiClient.Callback() {
                    @Override
                    public void onSuccess(String json) throws JSONException {
                        orderInfo = GsonProvider.getGson().fromJson(json, LogisticOrderInfo.class);
                        if (orderInfo == null) {
                            stopWaiting();
                            toast(getString(R.string.order_dialog_failure));
                            return;
                        }
                        lockInputs();
                        submitPayment();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        stopWaiting();
                        toast(errMsg);
                    }
                });
    }

    /**
     * 支付方式：物流方式允许余额时用余额，否则用它给出的第一种
     */
    private String getPayType() {
        if (queryInfo.payType == null || queryInfo.payType.isEmpty()
                || queryInfo.payType.contains(WalletApi.TYPE_BALANCE)) {
            return WalletApi.TYPE_BALANCE;
        }
        return queryInfo.payType.get(0);
    }

    private void submitPayment() {
        if (!isWaiting()) {
            waitingSomething(getString(R.string.working));
        }
        // 查询单没有关联订单号时用查询单号
        int oid = orderInfo.oid != 0 ? orderInfo.oid : orderInfo.toId;
        WalletApi.submitOrderPayment(mContext, oid, WalletApi.TYPE_TRK, getPayType(), WalletApi.TRK_ORDER_TYPE,
                queryInfo.tMethodCurrentPrice, MainApplication.getCurrentUser().mobile, 0,
                new ApiClient.Callback() {
                    @Override
                    public void onSuccess(String json) throws JSONException {
                        checkPayResult();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        stopWaiting();
                        showPayResult(TextUtils.isEmpty(errMsg) ? "支付失败" : errMsg);
                    }
                });
    }

    /**
     * 以服务器上查询单的状态为准
     */
    private void checkPayResult() {
        TransitApi.queryByToId(mContext, orderInfo.toId, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                stopWaiting();
                LogisticOrderInfo result = GsonProvider.getGson().fromJson(json, LogisticOrderInfo.class);
                if (result != null && result.status != STATUS_UNPAID) {
                    toast("支付成功");
                    LogisticResultNewActivity.start(mContext, orderInfo.toId);
                    finish();
                } else {
                    showPayResult("支付未完成，订单待支付");
                }
            }

            @Override
            public void onFail(String errMsg) {
                stopWaiting();
                showPayResult(errMsg);
            }
        });
    }

    private void showPayResult(String msg) {
        payResultTv.setVisibility(View.VISIBLE);
        payResultTv.setText(msg);
        payBtn.setText("重新支付");
    }
}
