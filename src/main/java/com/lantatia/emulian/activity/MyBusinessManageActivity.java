/*
 * Hub screen for a merchant's business. Buttons open the supply, purchase, cart, order,
 * after-sales and address screens, and a panel shows the account balance, recent income and recent
 * expenditure. The account is fetched through loadAccount and kept in accountInfo, and
 * refreshBalances draws the three amounts from it, showing zero while it is null. Each amount can
 * be masked by tapping its icon. That choice is stored in shared preferences under its own key, so
 * it survives restarts and is reapplied on every onResume.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.AccountInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.SpUtils;
import com.lantatia.emulian.view.LoadingView;

import org.json.JSONException;

public class MyBusinessManageActivity extends BaseActivity {

    private LoadingView loadingView;
    private TextView sourceBtn;
    private TextView purchaseBtn;
    private TextView cartBtn;
    private TextView orderBtn;
    private TextView afterSalesBtn;
    private TextView addressBtn;
    private LinearLayout balanceLayout;
    private RelativeLayout myAccountBtn;
    private ImageView balanceIv;
    private TextView balanceTv;
    private LinearLayout accountBalanceLayout;
    private TextView accountBalanceTv;
    private ImageView accountBalanceIv;
    private LinearLayout monthIncomeLayout;
    private TextView monthIncomeTv;
    private ImageView monthIncomeIv;
    private LinearLayout monthExpenditureLayout;
    private TextView monthExpenditureTv;
    private ImageView monthExpenditureIv;
    /**
     * Null until the balance request succeeds, and stays null if it fails; every reader here
     * checks for that.
     */
    private AccountInfo accountInfo;

    /**
     * Each amount goes through convertAmount, then formatAmount, and is shown or masked according
     * to its stored flag, which defaults to visible when never set. Called from onResume and after
     * loading, so the panel shows zero amounts before the response arrives.
     */
    private void refreshBalances() {
        MoneyUtils.showAmount(mContext, MoneyUtils.formatAmount(MoneyUtils.convertAmount(accountInfo == null ? 0L : accountInfo.amount)), accountBalanceTv, SpUtils.getBoolean(mContext, "isshowAccountBalance", true), accountBalanceIv);
        MoneyUtils.showAmount(mContext, MoneyUtils.formatAmount(MoneyUtils.convertAmount(accountInfo == null ? 0L : accountInfo.recentIncomeAmount)), monthIncomeTv, SpUtils.getBoolean(mContext, "isShowIncome", true), monthIncomeIv);
        MoneyUtils.showAmount(mContext, MoneyUtils.formatAmount(MoneyUtils.convertAmount(accountInfo != null ? accountInfo.recentExpendAmount : 0L)), monthExpenditureTv, SpUtils.getBoolean(mContext, "isShowExpenditure", true), monthExpenditureIv);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyBusinessManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_business_manage);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        sourceBtn = (TextView) findViewById(R.id.to_my_source_btn);
        purchaseBtn = (TextView) findViewById(R.id.to_my_purchase_btn);
        cartBtn = (TextView) findViewById(R.id.to_my_cart_btn);
        orderBtn = (TextView) findViewById(R.id.to_my_order_btn);
        afterSalesBtn = (TextView) findViewById(R.id.to_after_sales_btn);
        addressBtn = (TextView) findViewById(R.id.to_my_address_btn);
        balanceLayout = (LinearLayout) findViewById(R.id.balance_layout);
        myAccountBtn = (RelativeLayout) findViewById(R.id.my_account_btn);
        balanceIv = (ImageView) findViewById(R.id.balance_iv);
        balanceTv = (TextView) findViewById(R.id.balance_tv);
        accountBalanceLayout = (LinearLayout) findViewById(R.id.my_account_balance);
        accountBalanceTv = (TextView) findViewById(R.id.account_balance_tv);
        accountBalanceIv = (ImageView) findViewById(R.id.account_balance_iv);
        monthIncomeLayout = (LinearLayout) findViewById(R.id.my_account_balance_month_income);
        monthIncomeTv = (TextView) findViewById(R.id.my_account_balance_month_income_tv);
        monthIncomeIv = (ImageView) findViewById(R.id.my_account_balance_month_income_iv);
        monthExpenditureLayout = (LinearLayout) findViewById(R.id.my_account_balance_month_expenditure);
        monthExpenditureTv = (TextView) findViewById(R.id.my_account_balance_month_expenditure_tv);
        monthExpenditureIv = (ImageView) findViewById(R.id.my_account_balance_month_expenditure_iv);
        sourceBtn.setOnClickListener(this);
        purchaseBtn.setOnClickListener(this);
        cartBtn.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
        afterSalesBtn.setOnClickListener(this);
        addressBtn.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        accountBalanceIv.setOnClickListener(this);
        monthIncomeIv.setOnClickListener(this);
        monthExpenditureIv.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Loads the account during setup. onResume only redraws from the cached value and does not
        // fetch again.
        loadAccount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_my_source_btn:
                MySupplyEditListActivity.start(this.mContext);
                break;
            case R.id.to_my_purchase_btn:
                MyPurchaseEditListActivity.start(this.mContext);
                break;
            case R.id.to_my_cart_btn:
                PurchaseOrdersActivity.start(this.mContext);
                break;
            case R.id.to_my_order_btn:
                OrderListNewActivity.start(this.mContext);
                break;
            case R.id.to_after_sales_btn:
                AfterSalesListActivity.start(this.mContext);
                break;
            case R.id.to_my_address_btn:
                AddressListActivity.start(this.mContext, AddressListActivity.MANAGE_ADDRESS_TYPE);
                break;
            case R.id.account_balance_iv:
                // Toggles the stored flag. An unset flag reads as true and is stored as false, so
                // the first tap hides the amount. The read after the write finds the value just
                // stored, so its false default never applies. A null account shows the literal
                // 0.00.
                SpUtils.putBoolean(mContext, "isshowAccountBalance", !SpUtils.getBoolean(mContext, "isshowAccountBalance", true));
                MoneyUtils.showAmount(mContext, accountInfo != null ? MoneyUtils.formatAmount(MoneyUtils.convertAmount(accountInfo.amount)) : "0.00", accountBalanceTv, SpUtils.getBoolean(mContext, "isshowAccountBalance", false), accountBalanceIv);
                break;
            case R.id.my_account_balance_month_income_iv:
                // Same toggle as the balance but under its own key, so income visibility is
                // independent of the others.
                SpUtils.putBoolean(mContext, "isShowIncome", !SpUtils.getBoolean(mContext, "isShowIncome", true));
                MoneyUtils.showAmount(mContext, accountInfo != null ? MoneyUtils.formatAmount(MoneyUtils.convertAmount(accountInfo.recentIncomeAmount)) : "0.00", monthIncomeTv, SpUtils.getBoolean(mContext, "isShowIncome", false), monthIncomeIv);
                break;
            case R.id.my_account_balance_month_expenditure_iv:
                // Same toggle for expenditure, again under its own key.
                SpUtils.putBoolean(mContext, "isShowExpenditure", !SpUtils.getBoolean(mContext, "isShowExpenditure", true));
                MoneyUtils.showAmount(mContext, accountInfo != null ? MoneyUtils.formatAmount(MoneyUtils.convertAmount(accountInfo.recentExpendAmount)) : "0.00", monthExpenditureTv, SpUtils.getBoolean(mContext, "isShowExpenditure", false), monthExpenditureIv);
                break;
            case R.id.balance_layout:
                // The account screen opens only after the balance request has succeeded; otherwise
                // a message says there is no account information.
                if (this.accountInfo == null) {
                    toast("暂无您的账户信息");
                } else {
                    AccountActivity.start(this.mContext);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored visibility flags when returning to this screen. The amounts still
        // come from the last loaded account.
        refreshBalances();
    }

    /**
     * Fetches the balance for the current user. On failure the loading view is hidden with no
     * message, leaving accountInfo null and the zero amounts in place.
     */
    public void loadAccount() {
        loadingView.loading();
        WalletApi.fetchBalance(mContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String err) {
                loadingView.hide();
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                // Stored before redrawing, because refreshBalances reads this field.
                accountInfo = GsonProvider.getGson().fromJson(json, AccountInfo.class);
                refreshBalances();
                loadingView.hide();
            }
        });
    }
}
