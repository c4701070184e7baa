/*
 * Pays an order with a saved bank card in two server steps: submitting the payment sends an SMS
 * code to the user and returns a "poid", and the typed code is later verified together with that
 * poid. launch packs the amount in cents, the order id and the card into Intent extras, and
 * initData reads them back and asks for the first code at once. Each verification outcome is
 * posted on EventBus as a PayResultEvent and shown in PayResultActivity. A failed payment opens
 * that screen for a result, and this activity closes only when it returns RESULT_OK.
 */
package com.lantatia.emulian.activity.account;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.PayResult;
import com.lantatia.emulian.callback.ApiCallback;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.PayResultEvent;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.SmsCodeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡支付界面
 */
public class CardPayActivity extends BaseActivity {
    /**
     * Extra keys shared by launch and initData, so both sides must use the same constants.
     */
    private static String KEY_TOTAL_PAY = "key_total_pay";
    private static String KEY_ORDER_ID = "key_order_id";
    private static String KEY_BANK_CARD = "key_bank_card";

    /**
     * Only the failed-payment screen is started with this code, and onActivityResult matches on
     * it.
     */
    private static final int REQUEST_CODE_PAY = 101;

    private TextView amountText;
    private SimpleDraweeView cardIcon;
    private TextView cardNameText;
    private EditText smsCodeEdit;
    private SmsCodeView codeButton;
    private TextView tipText;
    private TextView okButton;

    /**
     * Held in cents: 1250 is passed to formatCentsAsYuan for display as yuan.
     */
    private long totalPay;
    private int orderId;
    private BankCard bankCard;
    /**
     * Stays -1 until a code request succeeds with a usable "poid", and pay refuses to run while it
     * is -1.
     */
    private int poId = -1;   // 成功获取到验证码，会返回一个值用于验证码校验时所用

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_card_pay);
    }

    @Override
    protected void findViews() {
        amountText = (TextView) findViewById(R.id.amount_tv);
        cardIcon = (SimpleDraweeView) findViewById(R.id.card_icon_iv);
        cardNameText = (TextView) findViewById(R.id.card_name_tv);
        smsCodeEdit = (EditText) findViewById(R.id.sms_code_et);
        codeButton = (SmsCodeView) findViewById(R.id.code_btn);
        tipText = (TextView) findViewById(R.id.tip_tv);
        okButton = (TextView) findViewById(R.id.ok_btn);
    }

    @Override
    protected void initData() {
        // A missing amount or order id reads as 0.
        totalPay = getIntent().getLongExtra(KEY_TOTAL_PAY, 0);
        orderId = getIntent().getIntExtra(KEY_ORDER_ID, 0);
        bankCard = getIntent().getParcelableExtra(KEY_BANK_CARD);

        amountText.setText(getString(R.string.rmb_num, MoneyUtils.formatCentsAsYuan(totalPay)));
        List<BankCard> bankCards = AppCache.getBankCards();
        if (ListUtils.isNotEmpty(bankCards)) {
            // The icon comes from the cached card list matched by bank code, and an empty URL is
            // used when no card matches. If the cache is empty, no icon is set at all.
            BankCard bank = BankCard.getByCode(bankCard.bankCode, bankCards);
            FrescoUtil.setImageUrl(cardIcon, bank != null ? bank.bankIcon : "");
        }
        cardNameText.setText(bankCard.bankName);
        // The first code is requested as soon as the screen opens, without a tap.
        requestSmsCode();
    }

    @Override
    protected void initViews() {
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the confirm button is enabled only while the trimmed
                // code is non-empty; a code made only of spaces keeps it disabled.
                okButton.setEnabled(hasSmsCode());
            }
        });
        // The tip stays hidden until a code request succeeds, and confirm stays disabled until
        // something is typed.
        tipText.setVisibility(View.INVISIBLE);
        okButton.setEnabled(false);

        codeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed, so only a RESULT_OK from the failed-payment screen closes this
        // screen.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PAY) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_btn:
                requestSmsCode();
                break;

            case R.id.ok_btn:
                pay(smsCodeEdit.getText().toString().trim());
                break;
        }
    }

    private boolean hasSmsCode() {
        return !smsCodeEdit.getText().toString().trim().isEmpty();
    }

    // 请求短信验证码
    private void requestSmsCode() {
        // With no network the user only sees a toast, and the code button's state is left
        // unchanged.
        if (!NetworkUtils.isNetworkConnected(this, Boolean.FALSE)) {
            toast(R.string.net_err);
        } else {
            waitingSomething(getString(R.string.working));
            // Disabled so a second request cannot start while one is in flight. Success starts the
            // button's countdown, and failure re-enables it.
            codeButton.setEnabled(false);
            WalletApi.submitPayment(this, MainApplication.getCurrentUser().userid, orderId, "bankcard",
                    bankCard.bankcardId, new ApiClient.Callback() {
                @Override
                public void onSuccess(String resp) throws JSONException {
                    stopWaiting();
                    codeButton.start();
                    tipText.setVisibility(View.VISIBLE);
                    JSONObject obj = new JSONObject(resp);
                    // A missing or non-integer "poid" leaves -1, so a later pay attempt is
                    // rejected.
                    poId = obj.optInt("poid", -1);
                }

                @Override
                public void onFail(String errMsg) {
                    codeButton.setEnabled(true);
                    stopWaiting();
                    toast(errMsg);
                }
            });
        }
    }

    // 验证验证码，成功后返回结果，如果失败，还续返回失败原因
    private void pay(String smsCode) {
        if (poId == -1) {
            toast("\u9a8c\u8bc1\u7801\u9519\u8bef");
            return;
        }
        waitingSomething("\u6b63\u5728\u652f\u4ed8\uff0c\u8bf7\u7a0d\u540e...");
        WalletApi.verifyPaymentSms(this, MainApplication.getCurrentUser().userid,
                smsCode, poId, new ApiCallback() {
                    @Override
                    public void onError(int ret, String errMsg) {
                        stopWaiting();
                        // Bounds are exclusive on both ends. For example, 20500 is treated as an
                        // abnormal payment, which ends this screen. 21500 is a failed payment: the
                        // code is cleared and this screen stays open for a retry. 21000 or 22000
                        // fall through to a plain toast.
                        if (ret > 20000 && ret < 21000) {   // 支付异常
                            EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayStatus.ABNORMAL));
                            PayResultActivity.startAbnormal(CardPayActivity.this, errMsg);
                            finish();
                        } else if (ret > 21000 && ret < 22000) {   // 支付失败
                            smsCodeEdit.setText("");
                            EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayStatus.FAILED));
                            PayResultActivity.startFailedForResult(CardPayActivity.this, REQUEST_CODE_PAY, errMsg);
                        } else {
                            toast(errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(String data) throws JSONException {
                        stopWaiting();
                        EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayStatus.SUCCESS));
                        // The success payload is parsed with Gson into a PayResult, which is
                        // handed to the success screen with the order id.
                        PayResult result = GsonProvider.getGson().fromJson(data, PayResult.class);
                        PayResultActivity.startSuccess(CardPayActivity.this, orderId, result);
                        finish();
                    }
                });
    }

    /**
     * 启动带参数的Activity
     */
    public static void launch(Context context, long totalPay, int orderId, BankCard bankCard) {
        // Starts the activity with the extras that initData expects; the card must be non-null
        // because initData reads its fields without a check.
        Intent i = new Intent(context, CardPayActivity.class);
        i.putExtra(KEY_TOTAL_PAY, totalPay);
        i.putExtra(KEY_ORDER_ID, orderId);
        i.putExtra(KEY_BANK_CARD, bankCard);
        context.startActivity(i);
    }
}
