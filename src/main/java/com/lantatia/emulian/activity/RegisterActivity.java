/*
 * Drives account registration: the user enters a phone number, an image code, an SMS code and a
 * password and must accept the agreement. A single shared text watcher and the agreement checkbox
 * keep the register button and the SMS button enabled according to isRegisterFormValid and
 * isSmsRequestValid. Registering runs as a chain of callbacks: attemptRegister hashes the
 * password, registerAccount posts it, and on success loginAfterRegister logs in with the same
 * hash, stores the user, uploads push info and closes the login screens. getImageSms runs once in
 * initData and again on each image_btn click.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.DeviceApi;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.ActivityStack;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.AreaCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.Md5Utils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.utils.UiUtil;
import com.lantatia.emulian.view.SmsCodeView;
import com.umeng.analytics.MobclickAgent;

import com.google.gson.Gson;

import org.json.JSONException;

/**
 * @描述 用户注册页面
 */

public class RegisterActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private SmsCodeView smsCodeView;
    private CheckBox visibleCheckBox;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private TextView privacyAgreementText;
    private Button registerButton;
    private EditText imageCodeEdit;
    private Bitmap captchaBitmap = null;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void findViews() {
        phoneEdit           = findViewById(R.id.phone_et);
        passwordEdit        = findViewById(R.id.password_et);
        codeEdit            = findViewById(R.id.code_et);
        smsCodeView         = findViewById(R.id.code_btn);
        visibleCheckBox     = findViewById(R.id.visible_cb);
        agreementCheckBox   = findViewById(R.id.agreement_cb);
        agreementText       = findViewById(R.id.agreement_tv);
        privacyAgreementText = findViewById(R.id.privacy_agreement_tv);
        registerButton      = findViewById(R.id.register_btn);
        imageCodeEdit       = findViewById(R.id.image_et);
        imageBtn            = findViewById(R.id.image_btn);
        imageSmsIv          = findViewById(R.id.image_iv);
    }

    @Override
    protected void initData() {
        getImageSms(this);
    }

    @Override
    protected void initViews() {
        MobclickAgent.onEvent(this, "RegisterBtnClickEvent");
        TextWatcher formTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Only the field that currently has focus decides which checks run, so typing in
                // the phone or image code refreshes the SMS button too, while code and password
                // edits refresh only the register button. With no focused view an edit updates
                // nothing.
                View focusView = getCurrentFocus();
                if (focusView == null) {
                    return;
                }

                switch (focusView.getId()) {
                    case R.id.phone_et:
                        registerButton.setEnabled(isRegisterFormValid());
                        smsCodeView.setSmsEnable(isSmsRequestValid());
                        break;

                    case R.id.code_et:
                        registerButton.setEnabled(isRegisterFormValid());
                        break;

                    case R.id.password_et:
                        registerButton.setEnabled(isRegisterFormValid());
                        break;

                    case R.id.image_et:
                        registerButton.setEnabled(isRegisterFormValid());
                        smsCodeView.setSmsEnable(isSmsRequestValid());
                        break;

                }
            }
        };

        phoneEdit.addTextChangedListener(formTextWatcher);
        passwordEdit.addTextChangedListener(formTextWatcher);
        codeEdit.addTextChangedListener(formTextWatcher);
        imageCodeEdit.addTextChangedListener(formTextWatcher);
        // 用户协议
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                registerButton.setEnabled(isRegisterFormValid());
            }
        });
        //密码的是否显示
        visibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text, unchecked masks it; the cursor is then
                // moved to the end of any existing text so further typing appends.
                if (b) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                if (!passwordEdit.getText().toString().isEmpty()) {
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                }
            }
        });

        // The register button starts disabled until an edit or an agreement change re-evaluates
        // it.
        registerButton.setEnabled(false);
        // 获取验证码
        smsCodeView.setTimeOut(60);
        // smsCodeView, the agreement and privacy texts, the register button and imageBtn all route
        // their clicks to onClick below.
        smsCodeView.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyAgreementText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        imageBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement_tv:
                // 查看用户协议
                BaseWebViewActivity.startWithUrl(this, AppConfig.REGISTER_PROTOCOL_URL);
                break;

            case R.id.privacy_agreement_tv:
                // 查看隐私协议
                BaseWebViewActivity.startWithUrl(this, AppConfig.USER_PRIVACY_PROTOCOL_URL);
                break;

            case R.id.code_btn:
                // 发送验证码
                sendSmsCode(phoneEdit.getText().toString().trim(), imageCodeEdit.getText().toString().trim());
                break;
            case R.id.image_btn:
                getImageSms(mContext);
                break;

            case R.id.register_btn:
                // 注册
                String phone    = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String smsCode  = codeEdit.getText().toString().trim();
                // The fast-click guard runs after the fields are read but before attemptRegister,
                // so a tap it rejects starts no registration.
                if (UiUtil.isFastClick()) return;
                attemptRegister(phone, password, smsCode);
                break;

        }
    }

    /**
     * 发送注册短信验证码
     * @param phone 手机号
     * @param imageCode
     */
    private void sendSmsCode(String phone, String imageCode) {
        // 检测网络状况
        if (!NetworkUtils.isNetworkConnected(this, false)) {
            toast(R.string.net_err);
            return;
        }

        // The SMS button is disabled before the request so it cannot be pressed again while
        // waiting; onFail re-enables it, while onSuccess starts smsCodeView with the 60 timeout
        // set in initViews.
        smsCodeView.setEnabled(false);
        AuthApi.sendSms(mContext, phone, AuthApi.SMS_TYPE_REGISTER, imageCode, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
                smsCodeView.setEnabled(true);
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                toast("短信验证码已发送");
                smsCodeView.start();
            }
        });

    }

    /**
     * 向用户注册接口POST数据
     * @param phone 注册手机号
     * @param password 用户密码
     * @param smsCode 短信验证码
     */
    private void registerAccount(final String phone, final String password, String smsCode) {
        // password here is already the MD5 hash from attemptRegister. The waiting dialog opened
        // there is stopped here on failure, and on success it stays up with a new message until
        // loginAfterRegister finishes.
        AuthApi.register(mContext, smsCode, phone, password, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                stopWaiting();
                toast(message);
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                MobclickAgent.onEvent(mContext,"RegisteredEvent");
                waitingSomething("注册成功，正在登录~");
                // Registration has succeeded at this point, so the same hashed password is reused
                // to log in without asking the user again.
                loginAfterRegister(phone, password);
            }
        });
    }

    /**
     * 用户注册成功后，直接登录
     * @param phone 用户名
     * @param password 密码
     */
    private void loginAfterRegister(String phone, String password) {
        AuthApi.loginByMobile(mContext, phone, password, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                // On login failure the account still exists, so the screen closes after the
                // message instead of staying on the form.
                stopWaiting();
                toast(message);
                finish();
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                stopWaiting();

                // 解析JSON信息
                Gson gson = new Gson();
                User user = gson.fromJson(data, User.class);
                // The user must be stored before uploadPushInfo, which reads the userid back from
                // MainApplication.getCurrentUser().
                MainApplication.setCurrentUser(user);
                MobclickAgent.onProfileSignIn(String.valueOf(user.userid));
                // 获取通知信息
                getNotificationInfo(false);
                // 上传极光的设备Id
                uploadPushInfo();
                // Closes the activities ActivityStack tracks as login screens, then this one.
                ActivityStack.getInstance().finishLoginActivities();
                finish();
            }
        });
    }

    /**
     * 登录成功后，向极光设备码等相关信息到服务端
     */
    private void uploadPushInfo() {
        // Sends the logged-in user's id, the JPush registration ID and the cached area id to
        // DeviceApi.registerDevice; both callbacks are empty, so the outcome, success or failure,
        // is ignored.
        DeviceApi.registerDevice(mContext, MainApplication.getCurrentUser().userid, JPushInterface.getRegistrationID(mContext),
                AreaCache.getAreaInfo(mContext).areaid, new ApiClient.Callback() {
                    @Override
                    public void onFail(String message) {

                    }

                    @Override
                    public void onSuccess(String data) throws JSONException {
                    }
                });
    }

    /**
     * 判断输入是否有效
     * @return 是否有效
     */
    private boolean isRegisterFormValid() {
        String phone    = phoneEdit.getText().toString();
        String smsCode  = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String imageCode = imageCodeEdit.getText().toString();

        // Checks run in the order password, phone, SMS code, image code, agreement, and the first
        // failure returns false. Example: a valid phone with a 5-character password fails at the
        // first check; with a 6-character password, both codes filled and the box unchecked it
        // fails only at the last step.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            return false;
        }

        if (TextUtils.isEmpty(phone) || !StringUtils.isValidPhone(phone)) {
            return false;
        }

        if (TextUtils.isEmpty(smsCode)) {
            return false;
        }
        if(TextUtils.isEmpty(imageCode)){
            return false;
        }
        // 需要选中注册协议的复选框
        return agreementCheckBox.isChecked();
    }

    /**
     * Sending an SMS needs only a phone that passes StringUtils.isValidPhone and a non-empty image
     * code; the SMS code, password and agreement are not checked.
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
     * 尝试进行注册
     * @param phone
     * @param password 原始密码
     * @param smsCode
     */
    private void attemptRegister(String phone, String password, String smsCode) {
        // The cancelable waiting dialog opens before hashing and posting, and registerAccount or
        // loginAfterRegister is responsible for stopping it.
        waitingSomethingCancelable("正在注册...");
        // 进行安全加密
        String securePassword = hashPassword(password);
        registerAccount(phone, securePassword, smsCode);
    }

    /**
     * 对密码进行加密
     * @param password 原始密码
     * @return 加密后的密码
     */
    private String hashPassword(String password) {
        // Returns the MD5 of the password encoded as UTF-8 via Md5Utils; both registration and the
        // follow-up login send this value.
        return Md5Utils.md5OfString(password, "UTF-8");
    }

    /**
     * 启动用户注册页面
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

}
