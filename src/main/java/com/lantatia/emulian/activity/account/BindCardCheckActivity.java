/*
 * Runs the second step of binding: it shows the masked phone number, runs the SMS countdown, and
 * collects the code and the user's consent to the agreement. The BindCardBean and bankCardId
 * arrive as intent extras written by start and read in initData, so the screen must be opened
 * through start. Resending repeats bindBankCard with the same bean and replaces bankCardId.
 * Confirming sends bankCardId and the code to verifyBankCardSms. On success it posts
 * BindCardSucEvent, which closes BindCardActivity and adds the card in CardListActivity, and it
 * may also open PayPasswordActivity.
 */
package com.lantatia.emulian.activity.account;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.BindCardBean;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.event.BindCardSucEvent;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.SmsCodeView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写验证码页面
 */
public class BindCardCheckActivity extends BaseActivity {
    /**
     * These keys are shared by start, which writes the extras, and initData, which reads them.
     */
    private static final String BEAN_EXTRA = "key_bind_card_bean";
    private static final String ID_EXTRA = "key_bind_card_id";

    /**
     * The id is the bankcardId from the first request, or -1 when that response had none.
     */
    public static void start(Context context, BindCardBean bean, int id) {
        Intent intent = new Intent(context, BindCardCheckActivity.class);
        intent.putExtra(BEAN_EXTRA, bean);
        intent.putExtra(ID_EXTRA, id);
        context.startActivity(intent);
    }

    private TextView tipTv;
    private EditText smsCodeEt;
    private SmsCodeView smsCodeView;
    private CheckBox agreementCb;
    private TextView agreementTv;
    private TextView okBtn;

    private BindCardBean bindCardBean;
    /**
     * Identifies the card that verifyBankCardSms confirms; each successful resend overwrites it.
     */
    private int bankCardId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bind_card_check);
    }

    @Override
    protected void findViews() {
        tipTv = findViewById(R.id.tip_tv);
        smsCodeEt = findViewById(R.id.sms_code_et);
        smsCodeView = findViewById(R.id.code_btn);
        agreementCb = findViewById(R.id.agreement_cb);
        agreementTv = findViewById(R.id.agreement_tv);
        okBtn = findViewById(R.id.ok_btn);
    }

    @Override
    protected void initData() {
        bindCardBean = getIntent().getParcelableExtra(BEAN_EXTRA);
        bankCardId = getIntent().getIntExtra(ID_EXTRA, -1);
        // Needs bindCardBean from the extras; the masked phone number is put into an HTML string
        // resource.
        String tip = getString(R.string.bind_card_check_tip, StringUtils.maskPhone(bindCardBean.bankMobile));
        tipTv.setText(Html.fromHtml(tip));
        agreementTv.setText(Html.fromHtml(getString(R.string.bind_card_agreement)));
        // The countdown starts at once because the previous screen has already sent the first
        // code.
        smsCodeView.start();
    }

    @Override
    protected void initViews() {
        smsCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text watcher and the checkbox listener call the same check, so typing and
                // ticking can happen in any order.
                okBtn.setEnabled(isInputValid());
            }
        });
        agreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                okBtn.setEnabled(isInputValid());
            }
        });

        smsCodeView.setTimeOut(60);
        // Tapping the countdown view asks for a resend through onClick.
        smsCodeView.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        okBtn.setEnabled(false);
        okBtn.setOnClickListener(this);
    }

    private void requestSmsCode() {
        if (!NetworkUtils.isNetworkConnected(this, false)) {
            toast(R.string.net_err);
            return;
        }
        // The resend view is disabled for the length of the request so it cannot send twice;
        // failure enables it again, and success restarts the countdown.
        smsCodeView.setEnabled(false);
        WalletApi.bindBankCard(this, MainApplication.getCurrentUser().userid, bindCardBean.bankCode, bindCardBean.bankType, bindCardBean.cardPersonId,
                bindCardBean.bankMobile, bindCardBean.truename, bindCardBean.cardNo, bindCardBean.bankBranch, new ApiClient.Callback() {
                    @Override
                    public void onFail(String error) {
                        smsCodeView.setEnabled(true);
                        toast(error);
                    }

                    @Override
                    public void onSuccess(String data) throws JSONException {
                        toast("短信验证码已发送");
                        smsCodeView.start();
                        JSONObject json = new JSONObject(data);
                        // A resend may return a new id, and bindCard always uses the latest one.
                        bankCardId = json.optInt("bankcardId", -1);
                    }
                });
    }

    private void bindCard(String smsCode) {
        // bankCardId is sent as it stands, including -1 when no id was returned.
        WalletApi.verifyBankCardSms(this, bankCardId, smsCode, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                // A literal "false" (any case) means failure; any other body is parsed both as a
                // BankCard and as a JSON object.
                if (!data.equalsIgnoreCase("false")) {
                    toast("绑卡成功");
                    BankCard card = GsonProvider.getGson().fromJson(data, BankCard.class);
                    if (card != null) {
                        // The event is posted before finish so that BindCardActivity closes and
                        // the card list adds the new card.
                        EventBus.getDefault().post(new BindCardSucEvent(card));
                    }
                    JSONObject json = new JSONObject(data);
                    // A missing isSetPaywd defaults to 1, so only an explicit 0 opens the pay
                    // password screen; finish runs in both cases.
                    int isSetPaywd = json.optInt("isSetPaywd", 1);
                    if (isSetPaywd == 0) {
                        toast("请设置支付密码");
                        PayPasswordActivity.start(BindCardCheckActivity.this);
                    }
                    finish();
                } else {
                    toast("绑卡失败，请稍后重试");
                }
            }
        });
    }

    private boolean isInputValid() {
        // Uses the same trimming rule as the first screen, so a code of only spaces counts as
        // empty.
        return !smsCodeEt.getText().toString().trim().isEmpty()
                && agreementCb.isChecked();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agreement_tv:
                //协议
                BaseWebViewActivity.startWithUrl(this, AppConfig.PAYMENT_PROTOCOL_URL);
                break;
            case R.id.code_btn:
                //获取验证码
                requestSmsCode();
                break;
            case R.id.ok_btn:
                //确认
                bindCard(smsCodeEt.getText().toString().trim());
                break;
        }
    }
}
