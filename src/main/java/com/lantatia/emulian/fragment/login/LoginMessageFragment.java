/*
 * Signs a user in with a mobile number and an SMS code, where the SMS can only be requested once
 * an image code has been typed. initView wires every clickable view to the single onClick
 * dispatcher. A shared TextWatcher re-evaluates the login and send-code buttons as the focused
 * field changes. Sending the SMS disables the code button until the request fails or
 * codeBtn.start() is called. A successful login stores the parsed User in MainApplication,
 * notifies the host, which must be a LoginActivity because of a cast, and posts a
 * PurchaseOrderEvent on the default EventBus.
 */
package com.lantatia.emulian.fragment.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.RegisterActivity;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.event.PurchaseOrderEvent;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.utils.UiUtil;
import com.lantatia.emulian.view.SmsCodeView;
import com.umeng.analytics.MobclickAgent;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class LoginMessageFragment extends BaseFragment {

    /**
     * imageEt holds the image code, which both validity checks require and which is sent along
     * with the SMS request.
     */
    private EditText mobileEt, codeEt, imageEt;
    private SmsCodeView codeBtn;
    private Button loginBtn;
    TextView agreementTv;
    /**
     * While unchecked, onClick shows a toast instead of calling login.
     */
    CheckBox agreeCheck;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_message, container, false);
    }

    @Override
    protected void initView(View view) {
        // image_btn becomes imageView, whose click reloads the image through loadImage.
        imageView = view.findViewById(R.id.image_btn);
        imageViewBanner = view.findViewById(R.id.image_iv);
        mobileEt = view.findViewById(R.id.mobile_et);
        codeEt = view.findViewById(R.id.code_et);
        codeBtn = view.findViewById(R.id.code_btn);
        loginBtn = view.findViewById(R.id.login_btn);
        imageEt = view.findViewById(R.id.image_et);
        agreementTv = view.findViewById(R.id.login_agreement);
        agreeCheck = view.findViewById(R.id.cb_login_agreement);
        // The agreement text is an HTML string rendered by Html.fromHtml, and a tap anywhere on
        // the TextView opens the privacy URL.
        agreementTv.setText(Html.fromHtml(getResources().getString(R.string.login_agree)));
        agreementTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        imageView.setOnClickListener(this);
        view.findViewById(R.id.new_account_tv).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        // The image is loaded once here at startup; later loads come only from taps on image_btn.
        loadImage(activityContext);
    }

    @Override
    protected void loadData() {
        // One watcher serves all three fields, and afterTextChanged is not told which field fired,
        // so it uses the focused view's id to decide which buttons to refresh.
        TextWatcher tw = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                View currentFocus = getActivity().getCurrentFocus();
                // With no focused view, both buttons keep their current enabled state.
                if (currentFocus == null) {
                    return;
                }

                switch (currentFocus.getId()) {
                    // The mobile number and image code feed both checks, so both buttons update;
                    // code_et only matters to the login check.
                    case R.id.mobile_et:
                        loginBtn.setEnabled(isLoginFormValid());
                        codeBtn.setSmsEnable(isSmsFormValid());
                        break;
                    case R.id.image_et:
                        codeBtn.setSmsEnable(isSmsFormValid());
                        loginBtn.setEnabled(isLoginFormValid());
                        break;
                    case R.id.code_et:
                        loginBtn.setEnabled(isLoginFormValid());
                        break;
                    default:
                        break;
                }
            }
        };
        mobileEt.addTextChangedListener(tw);
        codeEt.addTextChangedListener(tw);
        imageEt.addTextChangedListener(tw);

        // The watcher is already attached, so this setText refreshes the buttons only if mobile_et
        // or image_et holds focus at that moment; focus then moves to the image code field.
        if (!TextUtils.isEmpty(MainApplication.getCurrentUser().mobile)) {
            mobileEt.setText(MainApplication.getCurrentUser().mobile);
            imageEt.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_account_tv:
                RegisterActivity.start(activityContext);
                break;
            case R.id.code_btn:
                // The mobile number is trimmed before sending, and the image code is sent exactly
                // as typed.
                sendSmsCode(mobileEt.getText().toString().trim(), imageEt.getText().toString());
                break;
            case R.id.image_btn:
                loadImage(activityContext);
                break;
            case R.id.login_btn:
                // A tap that UiUtil.isFastClick() reports as rapid is ignored before the agreement
                // check runs.
                if (UiUtil.isFastClick()) { return; }
                if (agreeCheck.isChecked()) {
                    login(mobileEt.getText().toString(), codeEt.getText().toString());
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
     * The network check runs first, so no request is made while offline. The button is disabled
     * before the call so it cannot be tapped again while the request is pending. On failure it is
     * re-enabled; on success codeBtn.start() is called instead, and the button is not re-enabled
     * here.
     */
    private void sendSmsCode(String trim, String imgCode) {
        if (!NetworkUtils.isNetworkConnected(activityContext, false)) {
            showToast(getString(R.string.net_err));
            return;
        }
        codeBtn.setEnabled(false);
        AuthApi.sendSms(activityContext, trim, AuthApi.SMS_TYPE_CHECK_MOBILE, imgCode, new ApiClient.Callback() {

            @Override
            public void onFail(String err) {
                showToast(err);
                codeBtn.setEnabled(true);
            }

            @Override
            public void onSuccess(String res) throws JSONException {
                showToast("短信验证码已发送");
                codeBtn.start();
            }
        });
    }

    /**
     * Logs an analytics click event, then sends the mobile number and SMS code as typed. On
     * success the response JSON is parsed into a User, stored as the current user, the host is
     * told, and a PurchaseOrderEvent with an empty string is posted.
     */
    private void login(String mobile, String code) {
        MobclickAgent.onEvent(activityContext, "LoginBtnClickEvent");
        AuthApi.loginBySms(activityContext, mobile, code, new ApiClient.Callback() {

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
                ((LoginActivity) getActivity()).onLoginSuccess();
                EventBus.getDefault().post(new PurchaseOrderEvent(""));
            }
        });
    }

    /**
     * All three fields must be filled, including the image code, even though login sends only the
     * mobile number and SMS code. An empty image field makes the result false whatever the other
     * two fields hold.
     */
    private boolean isLoginFormValid() {
        String mobile = mobileEt.getText().toString();
        String code = codeEt.getText().toString();
        String imgCode = imageEt.getText().toString();
        return !TextUtils.isEmpty(mobile)
                && StringUtils.isMobileNumber(mobile)
                && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(imgCode);
    }

    /**
     * The SMS code itself is not required here, since it is what this request asks for; the mobile
     * number must pass StringUtils.isMobileNumber and the image code must be non-empty.
     */
    private boolean isSmsFormValid() {
        String mobile = mobileEt.getText().toString();
        String imgCode = imageEt.getText().toString();
        return !TextUtils.isEmpty(mobile)
                && StringUtils.isMobileNumber(mobile)
                && !TextUtils.isEmpty(imgCode);
    }
}
