/*
 * Collects a mobile number and SMS code and sends them to bind or rebind a phone to the account,
 * along with the openid, unionid and site that startForResult can pass. The mode arrives as a
 * serializable enum extra and only changes the title, since both modes make the same bind request.
 * A text watcher on the number and code fields enables the bind and SMS buttons as input becomes
 * valid, and the SMS request also carries the text of the image code field. On a successful bind
 * the returned user becomes the current user and RESULT_OK is returned to the caller.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.SmsCodeView;

import org.json.JSONException;

/**
 * 手机号相关界面
 * 包含手机绑定、修改绑定
 */
public class PhoneCheckActivity extends BaseActivity {

    /**
     * Extra keys written by the two launchers and read back in initData.
     */
    private static final String EXTRA_TYPE = "_type";
    private static final String EXTRA_OPENID = "_openid";
    private static final String EXTRA_UNIONID = "_unionid";
    private static final String EXTRA_SITE = "_site";

    private EditText mobileEt;
    private SmsCodeView codeBtn;
    private EditText codeEt;
    private Button bindingBtn;
    /**
     * Both launchers set this extra; switch(type) throws NullPointerException if the activity is
     * started without it.
     */
    private BindType type;
    private String openId;
    private String unionId;
    private String site;
    private EditText imageEt;

    //绑定类型  绑定  修改绑定
    public enum BindType {
        BIND_PHONE,
        MODIFY_BIND_PHONE;
    }

    /**
     * Passes no openid, unionid or site, so those fields stay null and are sent as null in the
     * bind request; no result reaches the caller.
     */
    public static void start(Context context, BindType type) {
        Intent intent = new Intent(context, PhoneCheckActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * The third-party identifiers are forwarded unchanged to AuthApi.bindAccount; the caller gets
     * RESULT_OK through requestCode only after a successful bind.
     */
    public static void startForResult(Activity activity, BindType type, String openid, String unionid, String site, int requestCode) {
        Intent intent = new Intent(activity, PhoneCheckActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_OPENID, openid);
        intent.putExtra(EXTRA_SITE, site);
        intent.putExtra(EXTRA_UNIONID, unionid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_phone_check);
    }

    @Override
    protected void findViews() {
        mobileEt = findViewById(R.id.mobile_et);
        codeBtn = findViewById(R.id.code_btn);
        codeEt = findViewById(R.id.code_et);
        bindingBtn = findViewById(R.id.binding_btn);

        imageBtn = findViewById(R.id.image_btn);
        imageEt = findViewById(R.id.image_et);
        imageSmsIv = findViewById(R.id.image_iv);

        // The image button requests a fresh image code through the activity's onClick.
        imageBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //初始化数据，判断type和设置界面数据
        type = (BindType) getIntent().getSerializableExtra(EXTRA_TYPE);
        openId = getIntent().getStringExtra(EXTRA_OPENID);
        site = getIntent().getStringExtra(EXTRA_SITE);
        unionId = getIntent().getStringExtra(EXTRA_UNIONID);
        switch (type) {
            case BIND_PHONE:
                setTitle("绑定手机");
                break;
            case MODIFY_BIND_PHONE:
                setTitle("修改绑定手机");
                break;
            default:
                setTitle("手机验证");
                break;
        }
        // An image code is requested once when the screen opens and again each time image_btn is
        // clicked.
        getImageSms(this);
    }

    @Override
    protected void initViews() {
        codeBtn.setOnClickListener(this);
        bindingBtn.setOnClickListener(this);
        // One watcher serves both fields; afterTextChanged does not say which field changed, so
        // the focused view decides which checks run.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //对不同的输入框的内容进行校验
                View currentFocus = getCurrentFocus();
                // With no focused view, neither button state is updated.
                if (currentFocus == null)
                    return;
                switch (currentFocus.getId()) {
                    case R.id.mobile_et:
                        bindingBtn.setEnabled(canBind());
                        // Only edits to the number change the SMS button; editing the code leaves
                        // it as it was. Example: a valid number with an empty code enables SMS but
                        // keeps binding disabled.
                        codeBtn.setSmsEnable(canSendSms());
                        break;
                    case R.id.code_et:
                        bindingBtn.setEnabled(canBind());
                        break;
                }
            }
        };
        mobileEt.addTextChangedListener(textWatcher);
        codeEt.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        //获取输入框的内容
        String mobile = mobileEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();

        //点击按钮  获取验证码，绑定手机
        switch (v.getId()) {
            //绑定
            case R.id.binding_btn:
                // Both modes make the same bind call.
                switch (type) {
                    case BIND_PHONE:
                    case MODIFY_BIND_PHONE:
                        bindPhone(mobile, code);
                        break;
                }
                break;
            //验证码
            case R.id.code_btn:
                sendSmsCode(mobile);
                break;

            case R.id.image_btn:
                getImageSms(this);
                break;
        }
    }

    //绑定手机的网络请求
    private void bindPhone(String mobile, String code) {
        AuthApi.bindAccount(mContext, mobile, code, site, openId, unionId, 0, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // The response body is parsed straight into User and stored as the current user
                // before the result is set and the screen closes.
                User user = GsonProvider.getGson().fromJson(response, User.class);
                MainApplication.setCurrentUser(user);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    //发送验证码的网络请求
    private void sendSmsCode(String mobile) {
        // Returns before disabling the button, so an offline tap leaves the button usable.
        if (!NetworkUtils.isNetworkConnected(this, false)) {
            toast(R.string.net_err);
            return;
        }

        // Disabled while the request runs to block repeat sends; onFail re-enables it, and on
        // success control passes to codeBtn.start().
        codeBtn.setEnabled(false);
        // The image code text is sent as typed, without trimming.
        AuthApi.sendSms(this, mobile, AuthApi.SMS_TYPE_CHECK_MOBILE, imageEt.getText().toString(), new ApiClient.Callback() {

            @Override
            public void onFail(String message) {
                codeBtn.setEnabled(true);
                toast(message);

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                toast("短信验证码已发送");
                codeBtn.start();
            }
        });
    }

    private boolean canBind() {
        String mobile = mobileEt.getText().toString();
        String code = codeEt.getText().toString();
        // The empty check comes first, so StringUtils.isMobile never receives an empty string.
        return !TextUtils.isEmpty(mobile) && StringUtils.isMobile(mobile) && !TextUtils.isEmpty(code);
    }

    private boolean canSendSms() {
        String mobile = mobileEt.getText().toString();
        return !TextUtils.isEmpty(mobile) && StringUtils.isMobile(mobile);
    }

}
