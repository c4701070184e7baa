/*
 * Signs a user in with a mobile number and password. loadData prefills the mobile number, installs
 * a show/hide toggle for the password, and attaches a TextWatcher that enables the login button
 * only when the form is valid. A tap on login passes the fast-click guard and the agreement check,
 * then shows progress, hashes the password with MD5 over UTF-8 through encodePassword, and sends
 * it with loginRequest. Both callbacks dismiss the progress. Success also stores the User, signs
 * the analytics profile in with the user id, and calls onLoginSuccess on the LoginActivity host.
 */
package com.lantatia.emulian.fragment.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.RegisterActivity;
import com.lantatia.emulian.activity.ResetPasswordActivity;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.Md5Utils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.utils.UiUtil;
import com.umeng.analytics.MobclickAgent;

import com.google.gson.Gson;

import org.json.JSONException;

public class LoginPasswordFragment extends BaseFragment {

    private EditText mobileEt, passwordEt;
    /**
     * visibleCb decides whether passwordEt shows its text in plain form or masked.
     */
    private CheckBox visibleCb;
    private Button loginBtn;
    TextView agreementTv;
    CheckBox agreeCheck;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_password, container, false);
    }

    @Override
    protected void initView(View view) {
        mobileEt = view.findViewById(R.id.mobile_et);
        passwordEt = view.findViewById(R.id.password_et);
        visibleCb = view.findViewById(R.id.visible_cb);
        loginBtn = view.findViewById(R.id.login_btn);
        agreementTv = view.findViewById(R.id.login_agreement);
        agreeCheck = view.findViewById(R.id.cb_login_agreement);
        agreementTv.setText(Html.fromHtml(getResources().getString(R.string.login_agree)));
        agreementTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        view.findViewById(R.id.new_account_tv).setOnClickListener(this);
        view.findViewById(R.id.forget_password_tv).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void loadData() {
        // This runs before the watcher is attached below, so the prefilled number does not update
        // loginBtn; it keeps its initial state until a field is edited.
        if (!TextUtils.isEmpty(MainApplication.getCurrentUser().mobile)) {
            mobileEt.setText(MainApplication.getCurrentUser().mobile);
            passwordEt.requestFocus();
        }
        visibleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, HideReturnsTransformationMethod shows the characters; when
                // unchecked, PasswordTransformationMethod masks them again.
                if (isChecked) {
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Places the cursor after the last character again once the transformation is
                // switched. The step is skipped when the field is empty, where there is nothing to
                // move past.
                if (!passwordEt.getText().toString().isEmpty()) {
                    passwordEt.setSelection(passwordEt.getText().toString().length());
                }
            }
        });

        // Both field cases run the same check; focus on any other view changes nothing.
        TextWatcher tw = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                View currentFocus = getActivity().getCurrentFocus();
                // With no focused view, loginBtn keeps its current state.
                if (currentFocus == null) {
                    return;
                }

                switch (currentFocus.getId()) {
                    case R.id.mobile_et:
                        loginBtn.setEnabled(isPasswordFormValid());
                        break;
                    case R.id.password_et:
                        loginBtn.setEnabled(isPasswordFormValid());
                        break;
                    default:
                        break;
                }
            }
        };
        mobileEt.addTextChangedListener(tw);
        passwordEt.addTextChangedListener(tw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_account_tv:
                RegisterActivity.start(activityContext);
                break;
            case R.id.forget_password_tv:
                ResetPasswordActivity.start(activityContext);
                break;
            case R.id.login_btn:
                // A tap that UiUtil.isFastClick() reports as rapid is ignored, so only one login
                // request is started from it.
                if (UiUtil.isFastClick()) { return; }
                if (agreeCheck.isChecked()) {
                    login(mobileEt.getText().toString(), passwordEt.getText().toString());
                } else {
                    showToast("请先勾选同意《木材码头隐私政策》");
                }
                break;
            case R.id.login_agreement:
                BaseWebViewActivity.startWithUrl(getActivity(), AppConfig.USER_PRIVACY_PROTOCOL_URL);
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     *
     * @param phone 手机号码
     * @param pwd   密码
     */
    private void loginRequest(String phone, String pwd) {
        // pwd arrives already hashed from login. Both callbacks dismiss the progress that login
        // showed before this request.
        AuthApi.loginByMobile(activityContext, phone, pwd, new ApiClient.Callback() {

            @Override
            public void onFail(String err) {
                dismissProgress();
                showToast(err);
            }

            @Override
            public void onSuccess(String res) throws JSONException {
                dismissProgress();
                User user = new Gson().fromJson(res, User.class);
                MainApplication.setCurrentUser(user);
                // The analytics profile is keyed on the numeric user id turned into a string.
                MobclickAgent.onProfileSignIn(String.valueOf(user.userid));
                ((LoginActivity) getActivity()).onLoginSuccess();
            }
        });
    }

    /**
     * 密码加密
     *
     * @param pwd 密码
     * @return 加密的密码
     */
    private String encodePassword(String pwd) {
        // The password is hashed with MD5 over its UTF-8 bytes.
        return Md5Utils.md5OfString(pwd, "UTF-8");
    }

    /**
     * The order is analytics event, then progress dialog, then hashing, then request; only the
     * hash is passed on to loginRequest.
     */
    private void login(String phone, String pwd) {
        MobclickAgent.onEvent(activityContext, "LoginBtnClickEvent");
        showProgress("正在登录...");
        loginRequest(phone, encodePassword(pwd));
    }

    /**
     * The mobile number must pass StringUtils.isMobileNumber, and the password must have at least
     * 6 characters. For example, "12345" (5) fails and "123456" (6) passes the length rule.
     */
    private boolean isPasswordFormValid() {
        String mobile = mobileEt.getText().toString();
        String password = passwordEt.getText().toString();
        return !TextUtils.isEmpty(mobile)
                && StringUtils.isMobileNumber(mobile)
                && !TextUtils.isEmpty(password)
                && password.length() >= 6;
    }
}
