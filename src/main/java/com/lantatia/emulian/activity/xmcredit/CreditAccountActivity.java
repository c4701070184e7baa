/*
 * Shows a shopping-credit account's spent, available and total amounts, read from the account
 * object passed in the launching intent. start packs the account as an extra, and initData reads
 * it back and fills the three amount labels. While the page scrolls, the app bar switches between
 * transparent and the theme color at a fixed offset. Tapping the info, overdue, refund or
 * repayment rows opens the matching detail screen or order-list screen.
 */
package com.lantatia.emulian.activity.xmcredit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.bean.xmcredit.CreOrderInfo;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.view.ExpandLayout;
import com.lantatia.emulian.view.LoadingView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * 购物金账户页
 */
public class CreditAccountActivity extends BaseActivity {
    /**
     * start writes the account under this extra key, and initData reads it back under the same
     * key.
     */
    private static final String KEY_CREDIT_INFO = "key_credit_info";

    private CreAccountInfo accountInfo;

    private AppBarLayout appBar;
    private TextView amountTv, spendTv, surplusTv;
    private ExpandLayout oneExpand, twoExpand, threeExpand, fourExpand;
    private LoadingView loadingView;

    /**
     * Launch through here: initData reads the account back under the same key, and refreshAmounts
     * uses it without a null check.
     */
    public static void start(Context context, CreAccountInfo info) {
        Intent intent = new Intent(context, CreditAccountActivity.class);
        intent.putExtra(KEY_CREDIT_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        appBar = findViewById(R.id.appbar);
        amountTv = findViewById(R.id.amount_tv);
        spendTv = findViewById(R.id.spend_tv);
        surplusTv = findViewById(R.id.surplus_tv);
        oneExpand = findViewById(R.id.one_expand_layout);
        twoExpand = findViewById(R.id.two_expand_layout);
        threeExpand = findViewById(R.id.three_expand_layout);
        fourExpand = findViewById(R.id.four_expand_layout);
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    protected void initData() {
        accountInfo = getIntent().getParcelableExtra(KEY_CREDIT_INFO);

        refreshAmounts();
    }

    /**
     * 显示当前的账户余额信息
     */
    private void refreshAmounts() {
        // Amounts are held in fen and shown in yuan. The total is added in fen before conversion,
        // so 1500 spent plus 8500 available shows the converted 10000.
        spendTv.setText(MoneyUtils.fenToYuan(accountInfo.spendAmt));
        surplusTv.setText(MoneyUtils.fenToYuan(accountInfo.avaiAmt));
        amountTv.setText(MoneyUtils.fenToYuan(MoneyUtils.addAmounts(accountInfo.spendAmt, accountInfo.avaiAmt)));
    }

    @Override
    protected void initViews() {
        setTransStatusBar();

        findViewById(R.id.credit_before_tv).setOnClickListener(this);
        findViewById(R.id.repayment_layout).setOnClickListener(this);
        findViewById(R.id.overdue_layout).setOnClickListener(this);
        findViewById(R.id.refund_layout).setOnClickListener(this);
        findViewById(R.id.credit_info_layout).setOnClickListener(this);
        findViewById(R.id.bank_setting_layout).setOnClickListener(this);
        findViewById(R.id.one_layout).setOnClickListener(this);
        findViewById(R.id.two_layout).setOnClickListener(this);
        findViewById(R.id.three_layout).setOnClickListener(this);
        findViewById(R.id.four_layout).setOnClickListener(this);

        NestedScrollView scrollView = findViewById(R.id.scroll_view);

        // The threshold is two thirds of the screen width, less the toolbar and status bar
        // heights. For example, a 1080px-wide screen with a 168px toolbar and a 72px status bar
        // gives 720 - 168 - 72 = 480.
        final int scrollThreshold = MainApplication.screenWidth * 2 / 3 - getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                - getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        // 滚动未超过阀值时背景透明,否则为主题颜色
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only the vertical offset is compared, and the color is set again on every scroll
                // event, not only when the threshold is crossed.
                if (scrollY < scrollThreshold) {
                    appBar.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    appBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_color));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The other views registered in initViews have no case here, so only the superclass
        // handles them.
        switch (v.getId()) {
            case R.id.credit_info_layout: // 资料
                CreditInfoActivity.start(this, accountInfo);
                break;
            case R.id.overdue_layout: // 逾期
                // The three list screens share CreditListActivity and differ only in the
                // CreOrderInfo status constant passed in.
                CreditListActivity.start(this, CreOrderInfo.ALREADY_OVERDUE);
                break;
            case R.id.refund_layout: // 退款
                CreditListActivity.start(this, CreOrderInfo.ALREADY_PAYMENT);
                break;
            case R.id.repayment_layout: // 还款
                CreditListActivity.start(this, CreOrderInfo.ALREADY_LOAN);
                break;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_credit_account);
    }
}
