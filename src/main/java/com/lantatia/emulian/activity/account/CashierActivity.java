/*
 * Runs checkout for one order. It reads the order, the amount in cents and the pay scenario from
 * the launching Intent, then loads the user's bank cards and balance into a list of pay options.
 * The pay button routes the chosen option to card, balance, credit, offline or zero-amount
 * payment. Balance payments and credit type "XM" go through submitPayment and a password dialog,
 * whose PasswordConfirmListener calls back into showPasswordError and loanId. Deposit orders run a
 * 30-minute countdown, with ticks from a Timer thread relayed through a Handler. A successful
 * payment is posted as a PayResultEvent, which this activity also receives and answers by
 * finishing.
 */
package com.lantatia.emulian.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.OrderInfoActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.activity.xmcredit.CreditApplyActivity;
import com.lantatia.emulian.activity.xmcredit.CreditDetailActivity;
import com.lantatia.emulian.activity.xmcredit.CreditResultActivity;
import com.lantatia.emulian.adapter.PayTypeAdapter2;
import com.lantatia.emulian.api.CredentialLoader;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.bean.AccountInfo;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.POrderInfo;
import com.lantatia.emulian.bean.PTypeInfo;
import com.lantatia.emulian.bean.PayResult;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.callback.ApiCallback;
import com.lantatia.emulian.constant.ResponseCodes;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BindCardSucEvent;
import com.lantatia.emulian.event.PayResultEvent;
import com.lantatia.emulian.fragment.PasswordDialogFragment;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.view.ConfirmView;
import com.lantatia.emulian.view.LoadingView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：支付收银台
 */
public class CashierActivity extends BaseActivity {

    private static final int REQUEST_CODE = 101;

    //我的供应、求购商品ID
    private static String WGOODS_ID_KEY = "key_wgoods_id";
    //商品大类id
    private static String CAT_ID_KEY = "key_cat_id";
    //订单ID
    private static String ID_ORDER_KEY = "key_id_order";
    //支付金额
    private static String TOTAL_PAY_KEY = "key_total_pay";
    //支付时间
    private static String ADD_TIME_KEY = "key_add_time";
    //支付类型
    private static String PAY_TYPE_KEY = "key_pay_type";
    //支付大类id
    private static String WGOODS_ORDER_ID_KEY = "key_wgoods_order_id";
    //允许支付的类型
    private static String ALLOW_PAY_TYPE_KEY = "key_allow_pay_type";

    private static final String TAG = "CashierActivity";

    //收银台的支付场景
    public enum PayType {DEPOSIT, BALANCE, FULL}

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private TextView amountText;
    private TextView nextButton;
    private TextView countDownText;

    /**
     * Limit in seconds (1800). initData subtracts the time already elapsed since the order's add
     * time to get the starting count.
     */
    private int countDownTotal = 30 * 60; // 支付限时30分钟
    /**
     * Set by startCountDown. The timer task then posts it and decrements it once per second.
     */
    private int countDownSeconds; // 支付倒数计数(秒)
    private Handler countDownHandler; // 倒数计时通知Handler
    private Timer countDownTimer; // 倒数计时器

    private PayType payType;
    private AccountInfo accountInfo;
    private PayTypeAdapter2 payAdapter;
    private List<PTypeInfo> payTypes;
    private String wgoodsOrderId;

    /**
     * Package-private so CreditPayCallback can store the loan id before the password dialog's
     * success animation ends. The animation handler then opens CreditDetailActivity with it.
     */
    int loanId; // 授信支付成功后返回的借款ID

    private int catId;
    private int goodsId;
    private int orderId;
    /**
     * Amount in cents, as formatted by MoneyUtils.formatCentsAsYuan. A value of 0 sends any
     * selected option down the zero payment path.
     */
    private long totalPay;


    public CashierActivity() {
        // The Handler is built without an explicit Looper, so it binds to the looper of the thread
        // creating the activity. The Timer thread only posts to it, and the view updates run on
        // that thread.
        countDownHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // what carries the remaining seconds. At 0 the timer is cancelled before the
                // timeout dialog so no more ticks arrive; any other value, e.g. 1199, is formatted
                // by DateUtils into the tip text.
                if (msg.what == 0) {
                    // 倒计时结束，订单已超时
                    countDownTimer.cancel();
                    showPayTimeout();
                } else {
                    countDownText.setText(Html.fromHtml(getString(R.string.payment_count_down_tip, DateUtils.formatSeconds(msg.what))));
                }
                return true;
            }
        });
    }

    /**
     * Fills accountInfo with the balance. On failure it stays null, which makes onClick refuse
     * balance payment as insufficient.
     */
    private void loadAccountInfo() {
        WalletApi.fetchBalance(mContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                accountInfo = GsonProvider.getGson().fromJson(json, AccountInfo.class);
                showBalanceAmount();
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    //判断用户是否已经授信，授信了，查看该用户是否能够允许当前支付的额度
    private void checkCreditRegistration() {
        waitingSomething(getString(R.string.working));
        CredentialLoader.queryRegister(this, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                final JSONObject jsonObject = new JSONObject(json);
                final int status = jsonObject.optInt("register_status");
                // Status 1 keeps the waiting dialog up through the balance check and into
                // submitPayment. Any other status closes it and opens the credit agreement page
                // instead.
                if (status == 1) {
                    checkCreditBalance();
                } else {
                    stopWaiting();
                    openCreditAgreement();
                }
            }

            @Override
            public void onFail(String errMsg) {
                stopWaiting();
                toast(errMsg);
            }
        });
    }

    //查询用户的可用授信余额
    private void checkCreditBalance() {
        CredentialLoader.queryEnterprise(this, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                final JSONObject jsonObject = new JSONObject(json);
                double balance = jsonObject.optDouble("credit_balance");
                    /*获取到的授信额度是以元为单位，而且还可能带有小数部分
                    后台需要精确到分为单位的数字*/
                double balanceCent = balance * 100;
                // Both sides are in cents. A credit_balance of 12.5 becomes 1250.0, which covers a
                // totalPay of 1250 but not 1251.
                if (balanceCent >= totalPay) {
                    submitPayment("credit");
                } else {
                    stopWaiting();
                    toast("可用授信额度不足！", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFail(String errMsg) {
                stopWaiting();
                toast(errMsg);
            }
        });
    }

    /**
     * Used for credit type "XM". The reply's infoCheckStatus and isChecking choose between paying,
     * the apply page and the result page, and a failed query opens the apply page with no account
     * info.
     */
    private void checkCreditAccount() {
        waitingSomething(getString(R.string.working));
        XmCreditApi.queryCreditStatus(mContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String errMsg) {
                stopWaiting();
                CreditApplyActivity.start(mContext, null);
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                CreAccountInfo creAccountInfo = GsonProvider.getGson().fromJson(json, CreAccountInfo.class);

                // Only status 2 leads to the amount check, and the waiting dialog stays up into
                // submitPayment when the amount suffices.
                if (creAccountInfo.infoCheckStatus == 2) {
                    //签约成功
                    if (Double.parseDouble(creAccountInfo.avaiAmt) >= totalPay) {
                        submitPayment("credit");
                    } else {
                        stopWaiting();
                        toast("可用授信额度不足！", Toast.LENGTH_LONG);
                    }
                } else if (creAccountInfo.infoCheckStatus == -1 && creAccountInfo.isChecking == 0) {
                    //没有进行过信用授信签约或者签约失败
                    stopWaiting();
                    CreditApplyActivity.start(mContext, creAccountInfo);
                } else {
                    //授信结果页面
                    stopWaiting();
                    CreditResultActivity.start(mContext, creAccountInfo);
                }
            }
        });
    }

    /**
     * Shows the loading view while cards are fetched. A failure switches it to the network error
     * state, whose retry listener calls refreshBankCards again.
     */
    private void loadBankCards() {
        loadingView.loading();
        WalletApi.fetchBankCards(this, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String errMsg) {
                toast(errMsg);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                List<BankCard> cards = GsonProvider.getGson().fromJson(json, new TypeToken<List<BankCard>>() {
                }.getType());
                // The card rows come from this reply; onBindCardSuc later appends single cards
                // without refetching.
                payAdapter.setBankCards(cards);
                loadingView.hide();
            }
        });
    }

    private void refreshBankCards() {
        loadBankCards();
    }

    /**
     * Ticks every 1000 ms, starting at once. With countDown 1200 the Handler sees 1200, 1199 and
     * so on down to 0, where it cancels this timer.
     */
    public void startCountDown(final int countDown) {
        countDownTimer = new Timer();
        countDownSeconds = countDown;
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countDownHandler.sendEmptyMessage(countDownSeconds--);
            }
        }, 0, 1000);
    }

    // 支付超时
    private void showPayTimeout() {
        countDownText.setText(R.string.payment_timeout);
        //提示之后选择重新下单或返回市场
        DialogUtils.showTipDialogWithOptions(this, null, getString(R.string.payment_timeout), "重新下单", "返回市场", false, false, new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                MainActivity.startMarketCategory(mContext, catId);
            }

            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                // 重新下单：返回货源详情页
                SourceDetailActivity.startByGoods(CashierActivity.this, catId, goodsId);
                finish();
            }
        });
    }

    /**
     * withdrawAmount is in cents and is the same value onClick compares with totalPay. A null
     * parse shows 0.00.
     */
    private void showBalanceAmount() {
        if (accountInfo != null) {
            payAdapter.setBalanceText(MoneyUtils.formatCentsAsYuan(accountInfo.withdrawAmount));
        } else {
            payAdapter.setBalanceText("0.00");
        }
    }

    private void submitPayment(final String payMethod) {
        // The credit checks reach this point with the waiting dialog already shown, so it is
        // opened only when not already up.
        if (!isWaiting()) {
            waitingSomething(getString(R.string.working));
        }
        // The reply decides the next step for each payMethod. The error codes for a missing bank
        // card or a missing pay password send the user to set those up first.
        WalletApi.submitPayment(this, MainApplication.getCurrentUser().userid, orderId, payMethod, 0, new ApiCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                stopWaiting();
                if (errCode == ResponseCodes.CODE_NO_BANK_CARD) {
                    //没有绑定银行卡
                    toast("请先绑定银行卡，再设置支付密码", Toast.LENGTH_LONG);
                    BindCardActivity.start(CashierActivity.this);
                } else if (errCode == ResponseCodes.CODE_NO_PAY_PASSWORD) {
                    //支付密码
                    toast("请设置支付密码", Toast.LENGTH_LONG);
                    PayPasswordActivity.start(mContext);
                } else {
                    toast(errMsg);
                }
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                switch (payMethod) {
                    case "balance":
                        stopWaiting();
                        // poid is the payment order id that the pay password is later verified
                        // against. A reply without it ends here after closing the waiting dialog.
                        int poid = new JSONObject(json).optInt("poid", -1);
                        if (poid == -1) return;
                        // 显示输入支付密码弹窗
                        showPasswordDialog(payMethod, poid);
                        break;
                    case "credit":
                        POrderInfo orderInfo = GsonProvider.getGson().fromJson(json, POrderInfo.class);
                        if (orderInfo != null) {
                            // Credit type "LJL" hands the payment order to the credit apply flow
                            // and keeps the waiting dialog until that call finishes. Credit type
                            // "XM" asks for the pay password instead.
                            if (MainApplication.getCurrentUser().creditType.equals("LJL")) {
                                submitCreditApply(orderInfo);
                            } else if (MainApplication.getCurrentUser().creditType.equals("XM")) {
                                stopWaiting();
                                showPasswordDialog(payMethod, orderInfo.poid);
                            }
                        } else {
                            stopWaiting();
                        }
                        break;
                    case "zero":
                        stopWaiting();
                        // A zero amount needs no password, so the parsed result goes straight to
                        // the success page.
                        PayResult result = GsonProvider.getGson().fromJson(json, PayResult.class);
                        if (result != null) {
                            PayResultActivity.startSuccess(mContext, orderId, result);
                        } else {
                            toast("支付失败");
                        }
                        break;
                    case "offline":
                        stopWaiting();
                        int _poid = new JSONObject(json).optInt("poid", -1);
                        if (_poid == -1) return;
                        // Only FULL orders pass the extra order details, including the add time
                        // read back from the Intent, to the offline page.
                        if (payType == PayType.FULL) {
                            //现款提货的现在需要传递其他参数返回
                            OfflinePayActivity.startWithDetails(CashierActivity.this, _poid, orderId, catId, goodsId, totalPay, getIntent().getLongExtra(ADD_TIME_KEY, 0), wgoodsOrderId);
                        } else {
                            OfflinePayActivity.start(CashierActivity.this, _poid, orderId);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sends the payment order to the credit side and opens the returned apply_link in a web page.
     * An empty link only closes the waiting dialog.
     */
    private void submitCreditApply(POrderInfo orderInfo) {
        CredentialLoader.submitPayOrder(this, orderInfo, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                stopWaiting();
                String applyLink = new JSONObject(json).optString("apply_link");
                if (!TextUtils.isEmpty(applyLink)) {
                    BaseWebViewActivity.startWithUrlTitleFlag(CashierActivity.this, applyLink, getString(R.string.goods_credit), false);
                }

            }

            @Override
            public void onFail(String errMsg) {
                stopWaiting();
                toast(errMsg);
            }
        });
    }

    // 提示输入支付密码
    private void showPasswordDialog(final String payMethod, final int orderId) {
        final PasswordDialogFragment dialog = new PasswordDialogFragment();
        dialog.show(getSupportFragmentManager(), "password_frag");
        // 确认按下后检查
        dialog.setPasswordListener(new PasswordConfirmListener(this, payMethod, orderId, dialog));
        dialog.setAnimationListener(new ConfirmView.OnAnimationListener() {
            @Override
            public void onAnimEnd(ConfirmView.State lastState) {
                dialog.dismiss();
                // Only a successful animation navigates and posts a SUCCESS PayResultEvent, which
                // onPayResult answers by finishing this activity. On failure the dialog just
                // closes, leaving any prompt from the callbacks.
                if (lastState == ConfirmView.State.Success) {
                    switch (payMethod) {
                        case "balance":
                            // This uses the activity's own orderId field, not the payment order id
                            // passed to this method.
                            OrderInfoActivity.startAsBuyer(mContext, CashierActivity.this.orderId);
                            break;
                        case "credit":
                            CreditDetailActivity.start(mContext, loanId);
                            break;
                    }
                    EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayStatus.SUCCESS));
                }
            }
        });
    }

    /**
     * Called by the pay callbacks on a wrong password. Sure opens a fresh password dialog for the
     * same method and payment order; cancel opens the pay password page.
     */
    final void showPasswordError(final String payMethod, final int orderId) {
        DialogUtils.showTipDialog(mContext, null, "支付密码错误", "重新输入", "忘记密码", new DialogUtils.DialogActionListener()

        {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                // 忘记密码
                PayPasswordActivity.start(mContext);
            }

            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                // 重新输入
                showPasswordDialog(payMethod, orderId);
            }
        });
    }

    /**
     * 这里面传递的型号参数较多，使用Intent导入所需参数
     *
     * @param context       上下文环境
     * @param catId         商品大类id
     * @param wGoodsId      我的供应、求购商品ID
     * @param offerId       订单ID
     * @param totalPay      支付金额
     * @param addTime       生成时间
     * @param payType       支付方式
     * @param allowPayTypes 允许支付的类型
     * @param wgoodsOrderId 订单大分类ID
     */
    private static void startCashierActivity(Context context, int catId, int wGoodsId, int offerId, long totalPay, long addTime, PayType payType, List<PTypeInfo> allowPayTypes, String wgoodsOrderId) {
        // allowPayTypes must be an ArrayList or null, as startForBalance passes, or the cast below
        // throws ClassCastException. payType travels as a Serializable enum and initData reads it
        // back.
        Intent intent = new Intent(context, CashierActivity.class);
        intent.putExtra(CAT_ID_KEY, catId);
        intent.putExtra(WGOODS_ID_KEY, wGoodsId);
        intent.putExtra(ID_ORDER_KEY, offerId);
        intent.putExtra(TOTAL_PAY_KEY, totalPay);
        intent.putExtra(ADD_TIME_KEY, addTime);
        intent.putExtra(PAY_TYPE_KEY, payType);
        intent.putExtra(WGOODS_ORDER_ID_KEY, wgoodsOrderId);
        intent.putParcelableArrayListExtra(ALLOW_PAY_TYPE_KEY, (ArrayList<? extends Parcelable>) allowPayTypes);
        context.startActivity(intent);
    }

    public static void startForBalance(Context context, int catId, int wGoodsId, int offerId, long totalPay, String wgoodsOrderId) {
        // Balance orders pass an addTime of 0 and no allowed types, so no allowed types are set on
        // the adapter and no countdown runs.
        startCashierActivity(context, catId, wGoodsId, offerId, totalPay, 0, PayType.BALANCE, null, wgoodsOrderId);
    }

    public static void startForDeposit(Context context, int catId, int wGoodsId, int offerId, long totalPay, long addTime, List<PTypeInfo> allowPayTypes, String wgoodsOrderId) {
        startCashierActivity(context, catId, wGoodsId, offerId, totalPay, addTime, PayType.DEPOSIT, allowPayTypes, wgoodsOrderId);
    }

    public static void startForFull(Context context, int catId, int wGoodsId, int offerId, long totalPay, long addTime, List<PTypeInfo> allowPayTypes, String wgoodsOrderId) {
        startCashierActivity(context, catId, wGoodsId, offerId, totalPay, addTime, PayType.FULL, allowPayTypes, wgoodsOrderId);
    }

    private void openCreditAgreement() {
        CredentialLoader.updateAccount(mContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                // The raw reply body is used as the agreement page URL.
                BaseWebViewActivity.startWithUrlTitleFlag(mContext, json, getString(R.string.goods_credit), false);
            }

            @Override
            public void onFail(String errMsg) {
                toast(errMsg);
            }
        });
    }

    @Override
    protected void findViews() {
        countDownText = (TextView) findViewById(R.id.count_down_tv);
        amountText = (TextView) findViewById(R.id.amount_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        nextButton = (TextView) findViewById(R.id.next_btn);
    }

    @Override
    protected void initData() {
        catId = getIntent().getIntExtra(CAT_ID_KEY, -1);
        goodsId = getIntent().getIntExtra(WGOODS_ID_KEY, -1);
        orderId = getIntent().getIntExtra(ID_ORDER_KEY, -1);
        totalPay = getIntent().getLongExtra(TOTAL_PAY_KEY, 0);
        payType = (PayType) getIntent().getSerializableExtra(PAY_TYPE_KEY);
        payTypes = getIntent().getParcelableArrayListExtra(ALLOW_PAY_TYPE_KEY);
        wgoodsOrderId = getIntent().getStringExtra(WGOODS_ORDER_ID_KEY);

        amountText.setText(getString(R.string.rmb_num, MoneyUtils.formatCentsAsYuan(totalPay)));
        if (payTypes != null) {
            payAdapter.setAllowedPayTypes(payTypes);
        }
        refreshBankCards();
        loadAccountInfo();

        if (payType == PayType.DEPOSIT) {
            // For a deposit added 10 minutes ago, timeout is 600000 ms, so countDown is 1800 - 600
            // = 1200 seconds. An add time in the future counts as no elapsed time, and 30 minutes
            // or more shows the timeout at once.
            long addTime = getIntent().getLongExtra(ADD_TIME_KEY, System.currentTimeMillis());
            long timeout = 0;
            if (System.currentTimeMillis() >= addTime) {
                timeout = System.currentTimeMillis() - addTime;
            } else {
                timeout = 0;
            }
            int countDown = countDownTotal - (int) (timeout / 1000);
            if (countDown <= 0) {
                // 支付超时
                showPayTimeout();
            } else {
                startCountDown(countDown);
            }
        } else if (payType == PayType.BALANCE) {
            // Balance orders also offer offline payment and have no time limit.
            payAdapter.setShowOffline(true);
            countDownText.setVisibility(View.GONE);
        } else {
            countDownText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        payAdapter = new PayTypeAdapter2(this, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(payAdapter);

        payAdapter.setOnPayTypeSelectedListener(new PayTypeAdapter2.OnPayTypeSelectedListener() {
            @Override
            public void onTypeSelected(int lastPosition) {
                // The selected item's type identifies the option. Bank cards and String (offline)
                // entries read Next, every other item reads the confirm-pay label, and no
                // selection disables the button.
                Object item = payAdapter.getSelectedItem();
                if (item == null) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                    if (item instanceof BankCard) {
                        nextButton.setText(R.string.next);
                    } else if (item instanceof String) {
                        nextButton.setText(R.string.next);
                    } else {
                        nextButton.setText(R.string.cashier_ensure_pay);
                    }
                }
            }

            @Override
            public void onAddBankCard() {
                BindCardActivity.start(CashierActivity.this);
            }
        });
        // The button stays disabled until an option is selected.
        nextButton.setEnabled(false);
        nextButton.setText(R.string.cashier_ensure_pay);
        nextButton.setOnClickListener(this);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBankCards();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindCardSuc(BindCardSucEvent event) {
        // A newly bound card is appended to the options without reloading the list.
        if (event.bankCard == null) return;

        payAdapter.addBankCard(event.bankCard);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                Object payItem = payAdapter.getSelectedItem();
                if (payItem == null) return;
                // A zero amount skips the option type, though some option must still be selected.
                if (totalPay == 0) {
                    // 订金为0，直接提交支付
                    submitPayment("zero");
                } else {
                    // The option type chooses the path: BankCard for card payment, Boolean for
                    // credit, String for offline, and anything else for balance.
                    if (payItem instanceof BankCard) {
                        // 银行卡（快捷）支付
                        CardPayActivity.launch(this, totalPay, orderId, (BankCard) payItem);
                    } else if (payItem instanceof Boolean) {
                        // With no credit type nothing happens. "LJL" and "XM" run different
                        // registration checks.
                        if (TextUtils.isEmpty(MainApplication.getCurrentUser().creditType)) return;
                        if (MainApplication.getCurrentUser().creditType.equals("LJL")) {
                            checkCreditRegistration();
                        } else if (MainApplication.getCurrentUser().creditType.equals("XM")) {
                            checkCreditAccount();
                        }
                    } else if (payItem instanceof String) {
                        // 线下支付
                        submitPayment("offline");
                    } else {
                        // 余额支付
                        // 检查余额是否足够
                        if (accountInfo != null && accountInfo.withdrawAmount >= totalPay) {
                            // Both amounts are in cents, and a balance that failed to load counts
                            // as insufficient.
                            submitPayment("balance");
                        } else {
                            toast("余额不足");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only deposit orders create the timer. Cancelling it here stops ticks from being posted
        // to the Handler after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        // ABNORMAL also closes the cashier, while other statuses leave it open for another
        // attempt.
        if (event.payStatus == PayResultEvent.PayStatus.SUCCESS || event.payStatus == PayResultEvent.PayStatus.ABNORMAL) {
            // 支付成功或支付异常时关闭收银台
            finish();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_cashier);
        // Registering here lets PayResultEvent and BindCardSucEvent reach this activity until
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }
}
