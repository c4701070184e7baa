/*
 * Lets the current user withdraw an amount to one of their bank cards. On start it loads the
 * cashRate tip and the card list. Each amount edit and each successful card load re-evaluates
 * canSubmit to enable the confirm button. A confirm click checks the card and the amount, fetches
 * pay settings, then opens a PasswordDialogFragment whose WithdrawPasswordCallback submits the
 * request. WithdrawRequestCallback and WithdrawAnimListener finish the flow and call back into
 * this activity through showPasswordErrorDialog, toast and finish, while EventBus registration
 * from setContentView until onDestroy delivers newly bound cards to onBindCardSuc.
 */
package com.lantatia.emulian.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.PayTypeAdapter2;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.AccountInfo;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BindCardSucEvent;
import com.lantatia.emulian.fragment.PasswordDialogFragment;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.view.ConfirmView;
import com.lantatia.emulian.view.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 我要提现
 */
public class WithdrawActivity extends BaseActivity {
    private EditText amountEt;
    private TextView withdrawTipTv;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private TextView sureBtn;

    /**
     * Built in initViews with the extra argument 1; it holds the card list and the current
     * selection that canSubmit and onClick read back.
     */
    private PayTypeAdapter2 bankCardAdapter;

    @Override
    protected void setContentView() {
        // Registering here and unregistering in onDestroy ties the subscription to the activity's
        // lifetime; EventBus throws if the same subscriber registers twice, so this must run once
        // per instance.
        setContentView(R.layout.activity_withdraw);
        /* 绑定事件通知 */
        EventBus.getDefault().register(this);
    }

    /**
     * Takes no extras; everything the screen shows is fetched in initData.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, WithdrawActivity.class));
    }

    @Override
    protected void findViews() {
        amountEt = (EditText) findViewById(R.id.amount_et);
        withdrawTipTv = (TextView) findViewById(R.id.withdraw_tip_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        sureBtn = (TextView) findViewById(R.id.sure_btn);
    }

    @Override
    protected void initViews() {
        // The filter gets 10e8, a double literal equal to 1,000,000,000, and 2; the 200000
        // single-withdrawal limit is checked separately in onClick.
        amountEt.setFilters(new InputFilter[]{new DecimalInputFilter(10e8, 2)});
        amountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit so the button follows both the text and the card
                // selection.
                sureBtn.setEnabled(canSubmit());
            }
        });

        bankCardAdapter = new PayTypeAdapter2(this, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(bankCardAdapter);
        // Selecting a type does nothing here because the selection is read from the adapter at
        // click time; the add-card row opens BindCardActivity, whose result comes back through
        // onBindCardSuc.
        bankCardAdapter.setOnPayTypeSelectedListener(new PayTypeAdapter2.OnPayTypeSelectedListener() {
            @Override
            public void onTypeSelected(int position) {

            }

            @Override
            public void onAddBankCard() {
                BindCardActivity.start(WithdrawActivity.this);
            }
        });

        // Starts disabled until an amount and a selected card exist.
        sureBtn.setEnabled(false);
        sureBtn.setOnClickListener(this);

        // Retry reloads only the card list, not the tip.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBankCards();
            }
        });
    }

    @Override
    protected void initData() {
        // The two requests run independently, so a failed tip does not block the card list.
        loadWithdrawTip();
        loadBankCards();
    }

    /**
     * pay setting
     */
    private void requestWithdraw(final int bankCardId, final long amount) {
        // The pay-settings body is never read; only success or failure decides whether the
        // password dialog opens, and failure shows the server's error.
        waitingSomething(getString(R.string.working));
        WalletApi.fetchPaySettings(mContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                stopWaiting();
                toast(error);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                showPasswordDialog(bankCardId, amount);
            }
        });
    }

    /**
     * 加载提示
     */
    private void loadWithdrawTip() {
        WalletApi.fetchBalance(mContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                AccountInfo accountInfo = GsonProvider.getGson().fromJson(result, AccountInfo.class);
                // cashRate is formatted as a percent and inserted into the withdraw_tip string; on
                // failure nothing is set, so the tip keeps the layout's text.
                withdrawTipTv.setText(getString(R.string.withdraw_tip, MoneyUtils.formatPercent(accountInfo.cashRate)));
            }
        });
    }

    /**
     * True only for non-blank text whose converted cent amount is positive while the adapter has a
     * selected item; the 200000 limit is not applied here, so the button can be enabled for an
     * amount onClick later rejects.
     */
    private boolean canSubmit() {
        String text = amountEt.getText().toString().trim();
        if (text.isEmpty())
            return false;

        long amount = MoneyUtils.yuanToCents(text);
        if (amount <= 0 || bankCardAdapter.getSelectedItem() == null)
            return false;

        return true;
    }

    private void loadBankCards() {
        // Failure switches the view to netErr, where the retry listener calls this method again.
        loadingView.loading();
        WalletApi.fetchBankCards(this, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                List<BankCard> lst = GsonProvider.getGson().fromJson(result, new TypeToken<List<BankCard>>() {
                }.getType());
                bankCardAdapter.setBankCards(lst);
                loadingView.hide();
                // A fresh list can change the selection, so the button state is recomputed.
                sureBtn.setEnabled(canSubmit());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Checks run as card, positive amount, then limit, each stopping with its own toast:
        // choose a bank card, enter an amount, amount exceeds the single-withdrawal limit.
        if (v.getId() == R.id.sure_btn) {
            Object selected = bankCardAdapter.getSelectedItem();
            // The instanceof test guards the cast to BankCard in the request call below.
            if (selected == null || !(selected instanceof BankCard)) {
                toast("请选择银行卡");
                return;
            }

            final long amount = MoneyUtils.yuanToCents(amountEt.getText().toString().trim());
            if (amount <= 0) {
                toast("请输入提现金额");
                return;
            }

            // The limit goes through the same yuanToCents conversion as the input, so both sides
            // compare in one unit.
            long max = MoneyUtils.yuanToCents(String.valueOf(200000));
            if (amount > max) {
                toast("输入金额超过单笔上限");
                return;
            }

            requestWithdraw(((BankCard) selected).bankcardId, amount);
        }
    }

    /**
     * Each call builds a new dialog; the listener set here only dismisses it, and a successful
     * response replaces it with a WithdrawAnimListener that opens the result screen.
     */
    private void showPasswordDialog(final int bankCardId, final long amount) {
        final PasswordDialogFragment dialog = new PasswordDialogFragment();
        dialog.show(getSupportFragmentManager(), "password_frag");

        dialog.setPasswordListener(new WithdrawPasswordCallback(this, bankCardId, amount, dialog));

        dialog.setAnimationListener(new ConfirmView.OnAnimationListener() {
            @Override
            public void onAnimEnd(ConfirmView.State state) {
                dialog.dismiss();
                if (state == ConfirmView.State.Success) {
                }
            }
        });
    }

    /**
     * Package-visible so WithdrawRequestCallback can call it on the wrong-password code; the retry
     * button reopens the password dialog with the same card and amount, the forgot-password button
     * opens PayPasswordActivity.
     */
    final void showPasswordErrorDialog(final int bankCardId, final long amount) {
        DialogUtils.showTipDialog(mContext, null, "支付密码错误", "重新输入", "忘记密码", new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                PayPasswordActivity.start(mContext);
            }

            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                showPasswordDialog(bankCardId, amount);
            }
        });
    }

    /**
     * 有新银行卡绑定成功,自动填充
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindCardSuc(BindCardSucEvent event) {
        // Appends the card bound in BindCardActivity to the adapter on the main thread; events
        // without a card are ignored.
        BankCard card = event.bankCard;
        if (null == card) {
            return;
        }
        bankCardAdapter.addBankCard(card);
    }

    @Override
    protected void onDestroy() {
        /*反注册事件*/
        EventBus.getDefault().unregister(this);
        // Unregistering before super.onDestroy stops further events reaching a destroyed activity.
        super.onDestroy();
    }
}
