/*
 * Resets the payment password through SMS verification. The user's mobile is shown masked, and an
 * image code must be given to request the SMS. The SMS code and new password are then sent, with
 * the password MD5-hashed first. A shared TextWatcher keeps the next button enabled only while the
 * SMS code is filled and the password is complete. Server failures are shown as toasts and leave
 * the screen open. A successful reset closes it.
 */
package com.lantatia.emulian.activity.account;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.Md5Utils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.SmsCodeView;

import org.json.JSONException;

/**
 * 重置支付密码
 */
public class PayPasswordActivity extends BaseActivity {

    private TextView phoneText;

    private SmsCodeView codeButton;

    private EditText smsCodeEdit;

    private EditText passwordEdit;

    private TextView tipText;

    private View nextButton;

    /**
     * 手机号码
     */
    private String mobile;
    /**
     * Its text is sent with the SMS request, unlike the other inputs, without trimming.
     */
    private EditText imageCodeEdit;

    public static void start(Context context) {
        Intent intent = new Intent(context, PayPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_pay_password);
    }

    @Override
    protected void findViews() {
        phoneText = (TextView) findViewById(R.id.phone_tv);
        codeButton = (SmsCodeView) findViewById(R.id.code_btn);
        smsCodeEdit = (EditText) findViewById(R.id.sms_code_et);
        passwordEdit = (EditText) findViewById(R.id.password_et);
        tipText = (TextView) findViewById(R.id.tip_tv);
        nextButton = findViewById(R.id.next_btn);

        // The image-code views. Tapping imageBtn reloads the image code through getImageSms.
        imageBtn = (ImageView) findViewById(R.id.image_btn);
        imageSmsIv = (ImageView) findViewById(R.id.image_iv);
        imageCodeEdit = (EditText) findViewById(R.id.image_et);

        imageBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Taken from the current user, which must exist with a non-null mobile. The same value is
        // sent in the reset request.
        mobile = MainApplication.getCurrentUser().mobile;
        // Masks the middle four of eleven digits. For example, 12345678901 becomes 123****8901.
        // Strings without such a run stay unchanged.
        String maskedMobile = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        phoneText.setText(maskedMobile);
        // The tip shows the masked number and stays invisible until an SMS is sent successfully.
        tipText.setText(getString(R.string.reset_pay_sms_send_tip, maskedMobile));
    }

    @Override
    protected void initViews() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // All three fields share this watcher, so any edit re-evaluates the button state.
                nextButton.setEnabled(isInputValid());
            }
        };
        smsCodeEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
        // The 6-character filter combined with the length check in isInputValid means the password
        // must be exactly 6 characters.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Starts disabled because both required fields are empty.
        nextButton.setEnabled(false);
        tipText.setVisibility(View.INVISIBLE);

        imageCodeEdit.addTextChangedListener(watcher);

        /**
         * 初始化UI
         */
        codeButton.setTimeOut(60);
        // The code button starts enabled, and sendSmsCode disables it while a request is pending.
        codeButton.setEnabled(true);
        codeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        //重置图片验证码
        getImageSms(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_btn:
                sendSmsCode();
                break;
            case R.id.next_btn:
                // Both values are trimmed before submission, matching the checks in isInputValid.
                resetPayPassword(smsCodeEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
                break;
            case R.id.image_btn:
                getImageSms(this);
                break;
        }
    }

    /**
     * 重置支付密码
     *
     * @param code     短信验证码
     * @param password 密码明文
     */
    private void resetPayPassword(String code, String password) {
        // The Md5Utils digest of the UTF-8 password is sent, not the typed text. On failure the
        // server message is shown and the screen stays.
        WalletApi.resetPayPassword(this, MainApplication.getCurrentUser().userid, mobile, code, Md5Utils.md5OfString(password, "UTF-8"), new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                toast("重置成功");
                finish();
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        // Without a network the request is skipped, and the code button keeps its enabled state.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            toast(R.string.net_err);
            return;
        }
        // Disabled to block repeat taps. On failure it is re-enabled. On success
        // codeButton.start() is called instead.
        codeButton.setEnabled(false);
        // Reads the current user's mobile again and sends it with the pay-password SMS type and
        // the raw image-code text.
        AuthApi.sendSms(this, MainApplication.getCurrentUser().mobile, AuthApi.SMS_TYPE_PAY_PASSWORD, imageCodeEdit.getText().toString(), new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                codeButton.setEnabled(true);
                tipText.setVisibility(View.INVISIBLE);
                toast(message);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                codeButton.start();
                tipText.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 检查输入是否完整
     *
     * @return 输入是否完整
     */
    private boolean isInputValid() {
        // The input counts as complete only with a non-blank SMS code and a trimmed password of at
        // least 6 characters.
        if (smsCodeEdit.getText().toString().trim().isEmpty()) {
            return false;
        }
        String password = passwordEdit.getText().toString().trim();
        return password.length() >= 6;
    }
}
