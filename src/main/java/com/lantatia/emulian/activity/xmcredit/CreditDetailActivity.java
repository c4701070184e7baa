/*
 * Shows the details of one credit order. The order id comes from the launching intent and drives a
 * single loan-detail request. On success the response is parsed into orderInfo and flattened into
 * four lists of display strings: loan, repayment, order and overdue. setupGrids then pairs each
 * list with a string-array of labels in its own grid. initViews wires the section headers and the
 * payment button. onClick routes taps by the string resource id stored in each view's tag.
 * setupGrids reads orderInfo, the lists and paymentView, so it runs only from the success
 * callback, after parsing and after initViews has assigned paymentView.
 */
package com.lantatia.emulian.activity.xmcredit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.OrderInfoActivity;
import com.lantatia.emulian.adapter.NoScrollListAdapter;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.bean.xmcredit.CreOrderInfo;
import com.lantatia.emulian.constant.LoanStatus;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.view.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * 金融订单详细
 */

public class CreditDetailActivity extends BaseActivity {

    /**
     * Intent extra key, written by start and read back in initData.
     */
    private static final String orderLoidKey = "order_loid";
    private LoadingView loadingView;

    /** 付款申请 */
    private View paymentView;

    /**
     * Falls back to -1 when the extra is missing, and is passed unchanged to the detail query and
     * to RepaymentApplyActivity.
     */
    private int orderLoid;
    /**
     * Stays null until a non-empty success response is parsed; the contract and goods click cases
     * check for null before using it.
     */
    private CreOrderInfo orderInfo;

    /** 借据信息 */
    private List<String> loanItems;
    /** 还款信息 */
    private List<String> refundItems;
    /** 订单信息 */
    private List<String> orderItems;
    /** 逾期信息 */
    private List<String> overdueItems;

    /**
     * Entry point for other screens; the loid is the only input this screen needs.
     */
    public static void start(Context context, int loid) {
        Intent intent = new Intent(context, CreditDetailActivity.class);
        intent.putExtra(orderLoidKey, loid);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_credit_detail);
    }

    @Override
    protected void findViews() {
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    protected void initData() {
        orderLoid = getIntent().getIntExtra(orderLoidKey, -1);
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        // The loading view is shown here and hidden in the success callback even when the body is
        // empty; on failure it switches to its network-error state instead.
        loadingView.loading();
        XmCreditApi.queryLoanDetail(mContext, orderLoid, new ApiClient.Callback() {
            @Override
            public void onSuccess(String res) throws JSONException {
                // An empty body builds no lists and calls no setupGrids, so the grids stay unbound
                // and only the loading view is hidden.
                if (!TextUtils.isEmpty(res)) {
                    orderInfo = GsonProvider.getGson().fromJson(res, CreOrderInfo.class);

                    // 借据信息组装
                    loanItems = new ArrayList<>();
                    // Values are added in display order, which must match the label order of the
                    // credit_loan array that setupGrids pairs with this list.
                    loanItems.add(orderInfo.loanCode);
                    loanItems.add(LoanStatus.labelOfCode(orderInfo.status));
                    loanItems.add(MoneyUtils.fenToYuan(orderInfo.applyAmount));
                    // The loan term is a fixed text, not a field read from the response.
                    loanItems.add("30天");
                    loanItems.add(MoneyUtils.fenToYuan(orderInfo.interest));
                    loanItems.add(orderInfo.applyDate);
                    loanItems.add(orderInfo.repayDate);
                    loanItems.add(orderInfo.acceptDate);
                    loanItems.add(orderInfo.interestDate);

                    // 还款信息组装
                    if (orderInfo.loanOrderRepayment == null) {
                        refundItems = new ArrayList<>();
                        // With no repayment record, one blank string is added per credit_refund
                        // label, so the refund grid still gets a value list as long as its label
                        // list.
                        String[] refundStrArr = getResources().getStringArray(R.array.credit_refund);
                        List<String> refundList = Arrays.asList(refundStrArr);
                        for (int i = 0; i < refundList.size(); i++) {
                            refundItems.add("");
                        }
                    } else {
                        refundItems = new ArrayList<>();
                        // Order here is status label, due capital, repaid capital, due fine, paid
                        // fine, repay date, then a fixed repayment-mode text, matching the
                        // credit_refund labels.
                        refundItems.add(LoanStatus.labelOfCode(orderInfo.loanOrderRepayment.status));
                        refundItems.add(MoneyUtils.formatCentsAsYuan(orderInfo.loanOrderRepayment.dueCapital));
                        refundItems.add(MoneyUtils.formatCentsAsYuan(orderInfo.loanOrderRepayment.realCapital));
                        refundItems.add(MoneyUtils.formatCentsAsYuan(orderInfo.loanOrderRepayment.dueFine));
                        refundItems.add(MoneyUtils.formatCentsAsYuan(orderInfo.loanOrderRepayment.realFine));
                        refundItems.add(orderInfo.repayDate);
                        refundItems.add("随借随还");

                        // 逾期信息组装
                        if (orderInfo.loanOrderRepayment.duePenaltyCapital > 0) {
                            overdueItems = new ArrayList<>();
                            overdueItems.add(MoneyUtils.formatCentsAsYuan(orderInfo.loanOrderRepayment.duePenaltyCapital));
                            overdueItems.add(MoneyUtils.formatCentsAsYuan(orderInfo.loanOrderRepayment.realPenaltyCapital));
                            overdueItems.add(MoneyUtils.formatCentsAsYuan(orderInfo.loanOrderRepayment.duePenaltyFine));
                            overdueItems.add(MoneyUtils.formatCentsAsYuan(orderInfo.loanOrderRepayment.realPenaltyFine));
                        }
                    }

                    // 订单信息组装
                    orderItems = new ArrayList<>();
                    orderItems.add(orderInfo.wOrder.wgoodsOrderSeqId);
                    // Blank placeholder that keeps the later values in line with their
                    // credit_order labels.
                    orderItems.add("");
                    // The int stock-up number is turned into a string by concatenation.
                    orderItems.add(orderInfo.wOrder.stockupNumber + "");
                    orderItems.add(MoneyUtils.fenToYuan(orderInfo.wOrder.amount));
                    // editTime is formatted to a full date and time, down to seconds.
                    orderItems.add(DateUtils.formatDate(orderInfo.editTime, "yyyy-MM-dd HH:mm:ss"));

                    // Runs only after every list the grids need has been built; overdueItems may
                    // still be null here.
                    setupGrids();
                }
                loadingView.hide();
            }

            @Override
            public void onFail(String err) {
                loadingView.netErr();
            }
        });
    }

    /**
     * Binds the parsed lists to their grids and sets payment-button visibility. It needs
     * orderInfo, the lists and paymentView to be set already.
     */
    private void setupGrids() {
        // 是否显示付款申请按钮
        if (orderInfo.status.equals(LoanStatus.ALREADY_LOAN.getCode()) || orderInfo.status.equals(LoanStatus.ALREADY_OVERDUE.getCode())) {
            paymentView.setVisibility(View.VISIBLE);
        } else {
            paymentView.setVisibility(View.GONE);
        }

        // The three sections reuse one layout with the same grid_view id, so each grid is looked
        // up inside its own section container.
        GridView loanGridView = findViewById(R.id.loan_view).findViewById(R.id.grid_view);
        GridView refundGridView = findViewById(R.id.refund_view).findViewById(R.id.grid_view);
        GridView orderGridView = findViewById(R.id.order_view).findViewById(R.id.grid_view);
        // Each grid gets 8dp of padding on every side, converted to pixels for the device's
        // density.
        loanGridView.setPadding(DeviceInfo.dpToPx(mContext, 8), DeviceInfo.dpToPx(mContext, 8),
                DeviceInfo.dpToPx(mContext, 8), DeviceInfo.dpToPx(mContext, 8));
        refundGridView.setPadding(DeviceInfo.dpToPx(mContext, 8), DeviceInfo.dpToPx(mContext, 8),
                DeviceInfo.dpToPx(mContext, 8), DeviceInfo.dpToPx(mContext, 8));
        orderGridView.setPadding(DeviceInfo.dpToPx(mContext, 8), DeviceInfo.dpToPx(mContext, 8),
                DeviceInfo.dpToPx(mContext, 8), DeviceInfo.dpToPx(mContext, 8));
        GridView overdueGridView;
        View overdueLayout = findViewById(R.id.overdue_layout);
        // The overdue grid has its own id and is looked up directly, not through a section
        // container.
        overdueGridView = findViewById(R.id.overdue_gv);

        String[] loanStrArr = getResources().getStringArray(R.array.credit_loan);
        List<String> loanList = Arrays.asList(loanStrArr);
        NoScrollListAdapter loanAdapter = new NoScrollListAdapter(mContext, loanList, loanItems);
        // The loan grid sets its display mode through setDisplayMode(3, 1), while the other grids
        // pass 2 to the constructor.
        loanAdapter.setDisplayMode(3, 1);
        loanGridView.setAdapter(loanAdapter);

        String[] refundStrArr = getResources().getStringArray(R.array.credit_refund);
        List<String> refundList = Arrays.asList(refundStrArr);
        NoScrollListAdapter refundAdapter = new NoScrollListAdapter(mContext, refundList, refundItems, 2);
        refundGridView.setAdapter(refundAdapter);

        String[] orderStrArr = getResources().getStringArray(R.array.credit_order);
        List<String> orderList = Arrays.asList(orderStrArr);
        NoScrollListAdapter orderAdapter = new NoScrollListAdapter(mContext, orderList, orderItems, 2);
        orderGridView.setAdapter(orderAdapter);

        // A null overdueItems means no positive penalty capital, or no repayment record; the whole
        // overdue layout is then hidden instead of bound.
        if (overdueItems != null) {
            String[] overdueStrArr = getResources().getStringArray(R.array.credit_overdue);
            List<String> overdueList = Arrays.asList(overdueStrArr);
            NoScrollListAdapter overdueAdapter = new NoScrollListAdapter(mContext, overdueList, overdueItems, 2);
            overdueGridView.setAdapter(overdueAdapter);
        } else {
            overdueLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        TextView loanActionView = findViewById(R.id.loan_view).findViewById(R.id.action_tv);
        TextView refundActionView = findViewById(R.id.refund_view).findViewById(R.id.action_tv);
        TextView orderActionView = findViewById(R.id.order_view).findViewById(R.id.action_tv);

        TextView loanTitleView = findViewById(R.id.loan_view).findViewById(R.id.title_tv);
        TextView refundTitleView = findViewById(R.id.refund_view).findViewById(R.id.title_tv);
        TextView orderTitleView = findViewById(R.id.order_view).findViewById(R.id.title_tv);

        // Must be assigned here before the detail response arrives, because setupGrids changes its
        // visibility.
        paymentView = findViewById(R.id.payment_tv);

        loanTitleView.setText(R.string.credit_order_loan);
        refundTitleView.setText(R.string.credit_order_refund);
        orderTitleView.setText(R.string.credit_order_goods_info);

        loanActionView.setOnClickListener(this);
        refundActionView.setOnClickListener(this);
        orderActionView.setOnClickListener(this);
        paymentView.setOnClickListener(this);

        loanActionView.setVisibility(View.VISIBLE);
        refundActionView.setVisibility(View.VISIBLE);
        orderActionView.setVisibility(View.VISIBLE);

        // The tag is an int resource id, which onClick casts back and compares against the case
        // constants.
        loanActionView.setTag(R.string.credit_order_contract);
        refundActionView.setTag(R.string.credit_order_protocol);
        orderActionView.setTag(R.string.credit_order_goods);
        paymentView.setTag(R.string.credit_order_payment);

        loanActionView.setText(R.string.credit_order_contract);
        refundActionView.setText(R.string.credit_order_protocol);
        orderActionView.setText(R.string.credit_order_goods);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each view registered in initViews has an int tag set there, so the cast matches the ids
        // used in the cases.
        int tag = (int) v.getTag();
        switch (tag) {
            case R.string.credit_order_contract:
                // 借款合同
                if (orderInfo == null) break;
                BaseWebViewActivity.startWithUrl(this, orderInfo.contUrl);
                break;
            case R.string.credit_order_goods:
                // 查看货品
                if (orderInfo == null) break;
                OrderInfoActivity.startAsBuyer(this, orderInfo.woid);
                break;
            case R.string.credit_order_payment:
                // 申请付款
                RepaymentApplyActivity.start(this, orderLoid);
                break;
        }
    }

}
