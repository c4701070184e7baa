/*
 * Shows the account header: total balance, withdrawable amount, recent income and recent expense,
 * each with an eye icon that hides or reveals it, plus buttons for withdrawal, bank cards, payment
 * password and a service-phone dialog. Amounts come from WalletApi.fetchBalance, are parsed into
 * accountInfo and drawn by refreshAmounts, and a host can also push data through setAccountInfo.
 * The shown/hidden choice for each amount is saved through SpUtils and read back on every refresh.
 * A WithdrawSucEvent on EventBus triggers a fresh balance fetch, so the fragment stays registered
 * from view creation until onDestroy.
 */
package com.lantatia.emulian.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.account.BindCardActivity;
import com.lantatia.emulian.activity.account.CardListActivity;
import com.lantatia.emulian.activity.account.PayPasswordActivity;
import com.lantatia.emulian.activity.account.WithdrawActivity;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.AccountInfo;
import com.lantatia.emulian.callback.ApiCallback;
import com.lantatia.emulian.constant.ResponseCodes;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.WithdrawSucEvent;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.ScrollUtils;
import com.lantatia.emulian.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 账户信息Fragment
 */
public class AccountHeaderFragment extends BaseFragment {
    private TextView totalBalanceView, withdrawView, incomeView, expendView;
    /**
     * Each toggle's view tag string is the SpUtils key for that amount's shown/hidden flag, so the
     * tag must be non-null because getTag().toString() runs on every refresh and every toggle.
     */
    private ImageView balanceToggle, withdrawToggle, incomeToggle, expendToggle;
    private FrameLayout headerLayout, noTransactionsLayout;
    private View dividerView;

    /**
     * Latest balance data, from fetchBalance or setAccountInfo; while it is null every amount
     * reads 0.00 and the saved hide flags are not applied.
     */
    private AccountInfo accountInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same instance when its view is recreated, while
        // onDestroy unregisters only once; registering an already registered subscriber makes
        // EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_account_header, container, false);
    }

    @Override
    protected void initView(View view) {
        totalBalanceView = view.findViewById(R.id.total_balance_tv);
        withdrawView = view.findViewById(R.id.account_withdraw_tv);
        incomeView = view.findViewById(R.id.account_income_tv);
        expendView = view.findViewById(R.id.account_expend_tv);

        balanceToggle = view.findViewById(R.id.balance_show2hide_iv);
        withdrawToggle = view.findViewById(R.id.withdraw_show2hide_iv);
        incomeToggle = view.findViewById(R.id.income_show2hide_iv);
        expendToggle = view.findViewById(R.id.expend_show2hide_iv);

        noTransactionsLayout = view.findViewById(R.id.no_transactions_layout);
        dividerView = view.findViewById(R.id.divider);

        // The fragment itself is the listener for every button and toggle, and onClick dispatches
        // on the view id.
        balanceToggle.setOnClickListener(this);
        withdrawToggle.setOnClickListener(this);
        incomeToggle.setOnClickListener(this);
        expendToggle.setOnClickListener(this);

        view.findViewById(R.id.btn_withdraw).setOnClickListener(this);
        view.findViewById(R.id.btn_bank_card).setOnClickListener(this);
        view.findViewById(R.id.btn_payment_pwd).setOnClickListener(this);
        view.findViewById(R.id.btn_tel).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        loadAccountInfo();
    }

    @Override
    protected void loadData() {
        // Draws whatever accountInfo holds at this moment, which is the 0.00 placeholders until
        // the fetch started in initEvents has succeeded.
        refreshAmounts();
    }

    /**
     * Writes either the formatted amount or the hide_star placeholder, switches the eye icon to
     * match, and persists is2Show under the toggle's tag so refreshAmounts restores the same state
     * later.
     */
    private void updateAmountView(String strAmt, TextView amountView, boolean is2Show, ImageView toggleView) {
        amountView.setText(is2Show ? strAmt : getString(R.string.hide_star));
        toggleView.setImageResource(is2Show ? R.drawable.icon_account_asset_show : R.drawable.icon_account_asset_hide);
        SpUtils.putBoolean(activityContext, toggleView.getTag().toString(), is2Show);
    }

    private void checkPayPassword() {
        showProgress(getString(R.string.working));
        // Both callbacks dismiss the progress first. A missing bank card sends the user to
        // BindCardActivity with a long toast, since the password needs a card; a missing password
        // and a successful fetch both open PayPasswordActivity; any other error only shows the
        // server message.
        WalletApi.fetchPaySettings(activityContext, MainApplication.getCurrentUser().userid, new ApiCallback() {
            @Override
            public void onError(int code, String msg) {
                dismissProgress();
                if (code == ResponseCodes.CODE_NO_BANK_CARD) {
                    showToastWithDuration("请先绑定银行卡，再设置支付密码", Toast.LENGTH_LONG);
                    BindCardActivity.start(activityContext);
                } else if (code == ResponseCodes.CODE_NO_PAY_PASSWORD) {
                    PayPasswordActivity.start(activityContext);
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                dismissProgress();
                PayPasswordActivity.start(activityContext);
            }

        });
    }

    private void loadAccountInfo() {
        // On failure only a toast is shown and the previous accountInfo stays; on success the JSON
        // result replaces accountInfo wholesale and all four amounts are redrawn.
        WalletApi.fetchBalance(activityContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                accountInfo = GsonProvider.getGson().fromJson(result, AccountInfo.class);
                refreshAmounts();
            }
        });
    }

    private void refreshAmounts() {
        if (accountInfo != null) {
            // Each amount defaults to shown (true) when no flag has been saved yet under its
            // toggle's tag.
            updateAmountView(MoneyUtils.formatCurrencyFromCents(accountInfo.amount), totalBalanceView, SpUtils.getBoolean(activityContext, balanceToggle.getTag().toString(), true), balanceToggle);
            updateAmountView(MoneyUtils.formatCurrencyFromCents(accountInfo.withdrawAmount), withdrawView, SpUtils.getBoolean(activityContext, withdrawToggle.getTag().toString(), true), withdrawToggle);
            updateAmountView(MoneyUtils.formatCurrencyFromCents(accountInfo.recentIncomeAmount), incomeView, SpUtils.getBoolean(activityContext, incomeToggle.getTag().toString(), true), incomeToggle);
            updateAmountView(MoneyUtils.formatCurrencyFromCents(accountInfo.recentExpendAmount), expendView, SpUtils.getBoolean(activityContext, expendToggle.getTag().toString(), true), expendToggle);
        } else {
            // Placeholders ignore the hide flags and leave the toggle icons as they are.
            totalBalanceView.setText("0.00");
            withdrawView.setText("0.00");
            incomeView.setText("0.00");
            expendView.setText("0.00");
        }
    }

    /**
     * Lets a host supply data directly instead of waiting for fetchBalance; the views must already
     * exist because refreshAmounts writes to them.
     */
    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        refreshAmounts();
    }

    /**
     * The empty-state layout and the divider always get opposite visibility; this needs initView
     * to have run.
     */
    public void setNoTransactions(boolean bNoTransactions) {
        noTransactionsLayout.setVisibility(bNoTransactions ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(bNoTransactions ? View.GONE : View.VISIBLE);
    }

    /**
     * Delivered on the main thread, so the balance fetch and the view updates it leads to start
     * there; every WithdrawSucEvent re-fetches the balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindCardSuc(WithdrawSucEvent event) {
        loadAccountInfo();
    }

    @Override
    public void onClick(View v) {
        String strAmount;
        switch (v.getId()) {
            // The new state is the opposite of what is on screen: if the view currently shows the
            // hide_star text it becomes shown, otherwise hidden. With accountInfo null the
            // revealed value is 0.00.
            case R.id.balance_show2hide_iv:
                strAmount = accountInfo != null ? MoneyUtils.formatCurrencyFromCents(accountInfo.amount) : "0.00";
                updateAmountView(strAmount, totalBalanceView, totalBalanceView.getText().toString().equals(activityContext.getString(R.string.hide_star)), balanceToggle);
                break;
            case R.id.withdraw_show2hide_iv:
                strAmount = accountInfo != null ? MoneyUtils.formatCurrencyFromCents(accountInfo.withdrawAmount) : "0.00";
                updateAmountView(strAmount, withdrawView, withdrawView.getText().toString().equals(activityContext.getString(R.string.hide_star)), withdrawToggle);
                break;
            case R.id.income_show2hide_iv:
                strAmount = accountInfo != null ? MoneyUtils.formatCurrencyFromCents(accountInfo.recentIncomeAmount) : "0.00";
                updateAmountView(strAmount, incomeView, incomeView.getText().toString().equals(activityContext.getString(R.string.hide_star)), incomeToggle);
                break;
            case R.id.expend_show2hide_iv:
                strAmount = accountInfo != null ? MoneyUtils.formatCurrencyFromCents(accountInfo.recentExpendAmount) : "0.00";
                updateAmountView(strAmount, expendView, expendView.getText().toString().equals(activityContext.getString(R.string.hide_star)), expendToggle);
                break;
            case R.id.btn_withdraw:
                WithdrawActivity.start(getActivity());
                break;
            case R.id.btn_bank_card:
                CardListActivity.start(getActivity());
                break;
            case R.id.btn_payment_pwd:
                checkPayPassword();
                break;
            case R.id.btn_tel:
                // Title and confirm label are HTML string resources reduced to plain text;
                // confirming dials the number through PhoneUtils, and both buttons close the
                // dialog.
                DialogUtils.showTipDialog(activityContext, Html.fromHtml(getString(R.string.service_telphone)).toString(), getString(R.string.service_telphone_content), Html.fromHtml(getString(R.string.call_service_telphone)).toString(), "取消", new DialogUtils.DialogActionListener() {

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        PhoneUtils.callPhone(activityContext, "4000000000");
                        dialog.dismiss();
                    }
                });

                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no later WithdrawSucEvent can start a fetch for a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public int getHeaderHeight() {
        // Uses the header layout's own height when that field is set; otherwise 166 dp is passed
        // through dp2px and then pxToDp.
        if(headerLayout != null) {
            return headerLayout.getLayoutParams().height;
        } else {
            return ScrollUtils.pxToDp(activityContext, ScrollUtils.dp2px(activityContext, 166.0F));
        }
    }
}
