/*
 * Shows whether the current account is bound to WeChat and lets the user bind it. initViews
 * fetches the user record, keeps the current mb_token and caches it. If isRelation is 1, it
 * authorizes WeChat only to show the nickname; otherwise it shows the not-bound state with the
 * WeChat row clickable. A tap authorizes with binding, sends the platform ids to bindAccount, and
 * on a "true" reply shows the nickname and logs in again through WeChat to refresh the cached
 * user. Failures in authorization or binding put the row back to not-bound.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.bean.RemoteUser;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;

/**
 * 绑定微信与QQ Activity
 */
public class BindWeChatAndQQActivity extends BaseActivity {
    /**
     * Shows the bound nickname, or the not-bound text in red.
     */
    private TextView wechatNicknameText;
    private TextView qqNicknameText;
    /**
     * Its click listener is the only way to start binding; the listener is removed once a nickname
     * is shown.
     */
    private LinearLayout bindWechatLayout;
    private LinearLayout bindQqLayout;
    private ImageView arrowWechat;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BindWeChatAndQQActivity.class));
    }
    /**
     * 绑定微信至用户名
     * @param remoteUser
     */
    private void bindRemoteUser(final RemoteUser remoteUser) {
        // Sends the platform's loginSite, openid and unionid to link them to the logged-in
        // account.
        AuthApi.bindAccount(mContext, null, null,
                remoteUser.loginSite,remoteUser.openid, remoteUser.unionid, 0,
                new ApiClient.Callback() {
                    @Override
                    public void onFail(String message) {
                        stopWaiting();
                        toast(message);
                        // The row becomes clickable again so the user can retry.
                        showNotBound(); // 绑定失败时把绑定状态及事件重置
                    }

                    @Override
                    public void onSuccess(String datas) throws JSONException {
                        stopWaiting();
                        // The reply is parsed as a JSON string and compared to "true" ignoring
                        // case; any other value counts as failure.
                        if ("true".equalsIgnoreCase(GsonProvider.getGson().fromJson(datas,
                                String.class)))
                        {
                            showBoundUser(remoteUser); // 绑定成功则显示昵称
                            // 以微信重新登录，保存绑定后的用户（同 LoginActivity.loginWithWechat）
                            AuthApi.loginByThirdParty(mContext, remoteUser.openid, remoteUser.unionid, new ApiClient.Callback() {
                                @Override
                                public void onFail(String message) {
                                    toast(message);
                                }

                                @Override
                                public void onSuccess(String json) throws JSONException {
                                    // Replaces the cached user with the one returned after
                                    // binding.
                                    MainApplication.setCurrentUser(GsonProvider.getGson().fromJson(json, User.class));
                                }
                            });
                        } else {
                            toast(getString(R.string.bind_fail));
                            showNotBound(); // 绑定失败时把绑定状态及事件重置
                        }
                    }
                });
    }
    /**
     * 进行微信授权
     * @param needBind 授权后是否绑定
     */
    private void authorizeWeChat(final boolean needBind) {
        // Runs WeChat authorization through the share SDK and returns the platform user as JSON.
        ShareUtil.fetchPlatformUserInfo(this, SHARE_MEDIA.WEIXIN, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                stopWaiting();
                toast(message);
                showNotBound(); // 授权失败时把绑定状态及事件重置
            }

            @Override
            public void onSuccess(String datas) throws JSONException {
                stopWaiting();
                RemoteUser remoteUser = GsonProvider.getGson().fromJson(datas, RemoteUser.class);
                // A null parse result leaves the screen unchanged.
                if (remoteUser == null)
                    return;
                // 需要绑定时先绑定，否则直接显示昵称
                if (needBind) {
                    // The indicator was just closed, so it is shown again for the bind request.
                    waitingSomething(getString(R.string.loading));
                    bindRemoteUser(remoteUser);
                } else {
                    showBoundUser(remoteUser);
                }
            }
        });
    }
    /**
     *  显示已绑定用户
     */
    private void showBoundUser(RemoteUser remoteUser) {
        // Bound state: the nickname is shown in the secondary colour, the arrow is hidden, and the
        // click listener is removed so a tap cannot bind again.
        wechatNicknameText.setText(remoteUser.nickname);
        wechatNicknameText.setTextColor(getResources().getColor(R.color.second_title_color));
        arrowWechat.setVisibility(View.INVISIBLE);
        bindWechatLayout.setOnClickListener(null);
    }
    private void showNotBound() {
        // The red not_bind text and the reattached listener make the row a retry button.
        wechatNicknameText.setText(getString(R.string.not_bind));
        wechatNicknameText.setTextColor(getResources().getColor(R.color.red_color));
        bindWechatLayout.setOnClickListener(this);
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bind_wechat_qq);
    }
    @Override
    protected void findViews() {
        bindWechatLayout = (LinearLayout) findViewById(R.id.bind_wechat_layout);
        wechatNicknameText = (TextView) findViewById(R.id.wechat_nickname_tv);
        bindQqLayout = (LinearLayout) findViewById(R.id.bind_qq_layout);
        qqNicknameText = (TextView) findViewById(R.id.qq_nickname_tv);
        arrowWechat = (ImageView) findViewById(R.id.arrow_wechat);
    }
    @Override
    protected void initData() {
    }
    @Override
    protected void initViews() {
        // Stays visible until a callback closes it. When isRelation is 1, authorizeWeChat's
        // callbacks close it.
        waitingSomething(getString(R.string.loading));
        // Requires a logged-in user, since the user id is read from AppCache without a null check.
        AuthApi.getUserInfo(mContext, AppCache.getUserInfo().userid,
                new ApiClient.Callback() {
                    @Override
                    public void onFail(String message) {
                        stopWaiting();
                        toast(message);
                    }

                    @Override
                    public void onSuccess(String datas) throws JSONException {
                        User user = GsonProvider.getGson().fromJson(datas, User.class);
                        if (user != null) {
                            // The fetched record replaces the cached user, so the current token is
                            // copied over to keep the session.
                            user.mb_token = MainApplication.getCurrentUser().mb_token; // 保留当前token
                            MainApplication.setCurrentUser(user); // cache new bind state or not
                            // Already bound: authorize without binding, only to show the nickname.
                            if (user.isRelation == 1) { // 如果已绑定则进行微信授权
                                authorizeWeChat(false);
                            } else {
                                stopWaiting();
                                showNotBound();
                            }
                        } else {
                            stopWaiting();
                            showNotBound();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click routed here starts authorization with binding; in this file only the WeChat
        // row is given this listener.
        authorizeWeChat(true);
    }
}
