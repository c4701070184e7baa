/*
 * Login screen that switches between password and SMS fragments through a radio tab group, and
 * also offers WeChat login. WeChat login fetches the platform profile, then logs in with its
 * openid and unionid. Error code 307 sends the user to phone binding, whose result comes back
 * under REQUEST_LOGIN. Both success paths in this file end in onLoginSuccess, which registers the
 * push device, sets RESULT_OK, posts EventBus events and closes the screen, after first asking the
 * user to complete an unedited profile.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.DeviceApi;
import com.lantatia.emulian.bean.RemoteUser;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.callback.ApiCallback;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AreaCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.event.PurchaseOrderEvent;
import com.lantatia.emulian.fragment.login.LoginMessageFragment;
import com.lantatia.emulian.fragment.login.LoginPasswordFragment;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ShareUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity {
    /**
     * Request code for the phone-binding screen. onActivityResult treats RESULT_OK under this code
     * as a finished login.
     */
    public static final int REQUEST_LOGIN = 100;

    private LoginPasswordFragment pwdFragment;
    private LoginMessageFragment smsFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), requestCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void initData() {

        // Clears the toolbar title inherited from the base activity.
        mToolbar.setTitle("");
    }

    @Override
    protected void initViews() {
        MobclickAgent.onEvent(this, "IntoLoginEvent");
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.login_tab_rg);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int id) {
                switch (id) {
                    case R.id.pwd_tab_rb:
                        showPwdFragment();
                        break;
                    case R.id.sms_tab_rb:
                        showSmsFragment();
                        break;
                }
            }
        });

        // Checking the tab fires the listener above, so the password fragment is created and shown
        // first.
        tabGroup.check(R.id.pwd_tab_rb);
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess() {
        MobclickAgent.onEvent(this.mContext, "LoginSuccessEvent");
        getNotificationInfo(false);
        uploadPushInfo();
        // The result is set before any dialog appears, so the caller sees RESULT_OK however the
        // dialog is closed.
        setResult(RESULT_OK);
        showCompleteInfoDialog();
        EventBus.getDefault().post(new PurchaseOrderEvent(""));
        BOActionEvent event = new BOActionEvent();
        event.setActionType("login");
        EventBus.getDefault().post(event);
    }

    private void showCompleteInfoDialog() {
        User userInfo = MainApplication.getCurrentUser();
        String editTime = userInfo.edittime;
        // An edittime of "0" is treated as a profile never edited. Either dialog button finishes
        // the screen, and onSure opens the user info screen first.
        if (editTime.equals("0")) {
            String tip = "您已登陆成功！" + "\n\n" + "您尚有待完善的个人信息，请前往用户信息界面进行修改。";
            DialogUtils.showTipDialog(LoginActivity.this, "温馨提示", tip, null, null, new DialogUtils.DialogActionListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onSure(Dialog dialog) {
                    UserInfoActivity.launch(LoginActivity.this);
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Each fragment is created and added only once. Later switches only hide and show them, so
     * each keeps its state. showPwdFragment mirrors this.
     */
    private void showSmsFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (pwdFragment != null) {
            transaction.hide(pwdFragment);
        }
        if (smsFragment == null) {
            smsFragment = new LoginMessageFragment();
            transaction.add(R.id.fragment_container, smsFragment);
        }
        transaction.show(smsFragment);
        transaction.commit();
    }

    private void showPwdFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (smsFragment != null) {
            transaction.hide(smsFragment);
        }
        if (pwdFragment == null) {
            pwdFragment = new LoginPasswordFragment();
            transaction.add(R.id.fragment_container, pwdFragment);
        }
        transaction.show(pwdFragment);
        transaction.commit();
    }

    /**
     * Passed to ShareUtil for WeChat. On success the platform profile is parsed into a RemoteUser
     * and handed to the backend login.
     */
    private ApiClient.Callback loginCallback = new ApiClient.Callback() {

        @Override
        public void onFail(String errTip) {
            toast(errTip);
        }

        @Override
        public void onSuccess(String json) throws JSONException {
            RemoteUser remoteUser = GsonProvider.getGson().fromJson(json, RemoteUser.class);
            loginWithWechat(remoteUser);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_login_btn:
                MobclickAgent.onEvent(this, "Login3fBtnEvent");
                ShareUtil.fetchPlatformUserInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, loginCallback);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN:
                // Any non-OK result from phone binding logs out the partial session and closes the
                // screen.
                if (resultCode == RESULT_OK) {
                    onLoginSuccess();
                } else {
                    toast("登录失败");
                    MainApplication.logout();
                    finish();
                }
                break;
            default:
                // All other request codes are forwarded to UMShareAPI so the share SDK receives
                // the results of the platform screens it launched.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 微信登录
     */
    public void loginWithWechat(final RemoteUser remoteUser) {
        waitingSomething("正在登录...");
        AuthApi.loginByThirdParty(mContext, remoteUser.openid, remoteUser.unionid, new ApiCallback() {
            @Override
            public void onError(int code, String msg) {
                stopWaiting();
                // 307 means the account needs a bound phone. The binding screen is started for
                // REQUEST_LOGIN, and the error message is toasted in every error case, this one
                // included.
                if (code == 307) {
                    PhoneCheckActivity.startForResult(LoginActivity.this, PhoneCheckActivity.BindType.BIND_PHONE,
                            remoteUser.unionid, remoteUser.unionid, remoteUser.loginSite, REQUEST_LOGIN);
                }
                toast(msg);
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                stopWaiting();
                User user = new Gson().fromJson(json, User.class);
                // The user must be stored before onLoginSuccess, which reads the current user for
                // the profile check and device registration.
                MainApplication.setCurrentUser(user);
                MobclickAgent.onProfileSignIn("WECHAT", String.valueOf(user.userid));
                onLoginSuccess();
            }
        });
    }

    private void uploadPushInfo() {
        // Registers this device for push with the user id, the JPush registration id and the
        // cached area id. Both outcomes are ignored.
        DeviceApi.registerDevice(mContext, MainApplication.getCurrentUser().userid, JPushInterface.getRegistrationID(mContext),
                AreaCache.getAreaInfo(mContext).areaid, new ApiClient.Callback() {
                    @Override
                    public void onFail(String errTip) {

                    }

                    @Override
                    public void onSuccess(String json) throws JSONException {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Leaving by the back button reports an explicit cancel to the caller.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
