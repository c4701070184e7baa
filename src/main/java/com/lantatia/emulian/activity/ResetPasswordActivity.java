/*
 * Resets a password by phone: the user fills in the phone, image code, SMS code and new password,
 * and a shared focus-driven text watcher keeps the update button and the SMS button enabled
 * through isFormValid and isSmsRequestValid. If the current user already has a mobile number, it
 * is pre-filled and focus jumps to the image code field. The SMS request and the reset both go
 * through AuthApi with callbacks; the new password is MD5-hashed before sending, and a successful
 * reset closes the screen.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.Md5Utils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.utils.UiUtil;
import com.lantatia.emulian.view.SmsCodeView;

import org.json.JSONException;

public class ResetPasswordActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private EditText imageCodeEdit;
    private SmsCodeView smsCodeView;
    private CheckBox visibleCheckBox;
    private Button updateButton;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_reset_password);
    }

    @Override
    protected void findViews() {
        phoneEdit           = findViewById(R.id.phone_et);
        passwordEdit        = findViewById(R.id.password_et);
        codeEdit            = findViewById(R.id.code_et);
        smsCodeView         = findViewById(R.id.code_btn);
        visibleCheckBox     = findViewById(R.id.visible_cb);
        updateButton        = findViewById(R.id.update_btn);
        imageBtn            = findViewById(R.id.image_btn);
        imageCodeEdit       = findViewById(R.id.image_et);
        imageSmsIv          = findViewById(R.id.image_iv);

    }

    @Override
    protected void initData() {
        // getImageSms runs once when the screen opens and again on each image_btn click.
        getImageSms(mContext);
    }

    @Override
    protected void initViews() {
        TextWatcher formTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The focused field picks which checks run: phone and image code edits refresh
                // both buttons, code and password edits only the update button. With nothing
                // focused, no button state changes.
                View focusView = getCurrentFocus();
                if (focusView == null) {
                    return;
                }

                switch (focusView.getId()) {
                    case R.id.phone_et:
                        updateButton.setEnabled(isFormValid());
                        smsCodeView.setSmsEnable(isSmsRequestValid());
                        break;

                    case R.id.code_et:
                        updateButton.setEnabled(isFormValid());
                        break;

                    case R.id.password_et:
                        updateButton.setEnabled(isFormValid());
                        break;
                    case R.id.image_et:
                        updateButton.setEnabled(isFormValid());
                        smsCodeView.setSmsEnable(isSmsRequestValid());
                        break;


                }
            }
        };
        phoneEdit.addTextChangedListener(formTextWatcher);
        passwordEdit.addTextChangedListener(formTextWatcher);
        codeEdit.addTextChangedListener(formTextWatcher);
        imageCodeEdit.addTextChangedListener(formTextWatcher);

        //密码的是否显示
        visibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // After toggling between plain and masked text, the cursor is moved to the end of
                // the text; this is skipped when the field is empty.
                if (!passwordEdit.getText().toString().isEmpty()) {
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                }
            }
        });

        // 已有手机号时自动填入，并将焦点移到图形验证码
        if (!TextUtils.isEmpty(MainApplication.getCurrentUser().mobile)) {
            phoneEdit.setText(MainApplication.getCurrentUser().mobile);
            imageCodeEdit.requestFocus();
        }

        // The update button is forced off after the pre-fill, so it turns on only once an edit
        // makes isFormValid true.
        updateButton.setEnabled(false);
        smsCodeView.setTimeOut(60);
        smsCodeView.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        imageBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_btn:
                sendSmsCode(phoneEdit.getText().toString().trim(), imageCodeEdit.getText().toString().trim());
                break;

            case R.id.image_btn:
                getImageSms(this);
                break;

            case R.id.update_btn:
                String phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                // The fast-click guard sits between reading the fields and submitting, so a tap
                // the guard treats as too fast returns without sending a request.
                if(UiUtil.isFastClick()) return;
                submitResetPassword(phone, code, password);
                break;
        }
    }

    /**
     * 重置密码
     *
     * @param phone    手机号
     * @param smsCode  短信验证码
     * @param password 新密码
     */
    private void submitResetPassword(String phone, String smsCode, String password) {
        // The password is replaced by its UTF-8 MD5 hash before the call, so only the hash reaches
        // AuthApi.updatePassword. No waiting dialog is shown; failure leaves the form open with a
        // toast, while success shows a toast and finishes.
        password = Md5Utils.md5OfString(password, "UTF-8");
        AuthApi.updatePassword(this, phone, smsCode, password, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                toast("重置成功");
                finish();
            }
        });
    }

    /**
     * 发送重置密码短信验证码
     *
     * @param phone 手机号
     */
    private void sendSmsCode(final String phone, String imageCode) {
        // 检测网络状况
        if (!NetworkUtils.isNetworkConnected(this, false)) {
            toast(R.string.net_err);
            return;
        }

        // Disabling the SMS button before the request blocks a second send while waiting; onFail
        // turns it back on, and onSuccess shows reset_pay_sms_send_tip filled with the phone and
        // starts smsCodeView.
        smsCodeView.setEnabled(false);
        AuthApi.sendSms(this, phone, AuthApi.SMS_TYPE_RESET_PASSWORD, imageCode, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                smsCodeView.setEnabled(true);
                toast(message);
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                toast(getString(R.string.reset_pay_sms_send_tip, phone));
                smsCodeView.start();
            }
        });
    }

    private boolean isFormValid() {
        String phone    = phoneEdit.getText().toString();
        String smsCode  = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String imageCode = imageCodeEdit.getText().toString();


        // Same order as registration without the agreement: a password of at least 6 characters, a
        // valid phone, a non-empty SMS code, then a non-empty image code. Example: a valid phone,
        // an 8-character password and a filled SMS code with the image code empty return false at
        // the last line.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            return false;
        }

        if (TextUtils.isEmpty(phone) || !StringUtils.isValidPhone(phone)) {
            return false;
        }

        if (TextUtils.isEmpty(smsCode)) {
            return false;
        }
        return !TextUtils.isEmpty(imageCode);
    }

    /**
     * Gate for the SMS button only: a phone that passes StringUtils.isValidPhone plus a non-empty
     * image code; the SMS code and password are ignored.
     */
    private boolean isSmsRequestValid() {
        String phone = phoneEdit.getText().toString();
        String imageCode = imageCodeEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || !StringUtils.isValidPhone(phone)) {
            return false;
        }
        return !TextUtils.isEmpty(imageCode);
    }

    /**
     * Starts the screen with a plain intent and no extras; the phone pre-fill comes from the
     * current user instead.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        context.startActivity(intent);
    }
}
