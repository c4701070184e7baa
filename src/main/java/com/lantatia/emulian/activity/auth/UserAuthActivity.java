/*
 * Hosts the input form for one auth type, "company", "corAccount" or "truename", taken from the
 * intent. initViews reads the type and sets the title, and initData calls loadAuthInfo. That
 * fetches the existing record, parses it into the matching subclass (or a blank one), stamps the
 * type, swaps in the matching fragment and updates the status icon. The options menu switches
 * between "truename" and "company" and reloads. The activity stays registered on EventBus from
 * setContentView until onDestroy, so the AuthResultEvent posted after a successful submission
 * closes it.
 */
package com.lantatia.emulian.activity.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.bean.AuthCompInfo;
import com.lantatia.emulian.bean.AuthCorInfo;
import com.lantatia.emulian.bean.AuthTNInfo;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.AuthResultEvent;
import com.lantatia.emulian.fragment.auth.AuthCompanyFragment;
import com.lantatia.emulian.fragment.auth.AuthCorporateAccountFragment;
import com.lantatia.emulian.fragment.auth.AuthInfoFragment;
import com.lantatia.emulian.fragment.auth.AuthTrueNameFragment;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class UserAuthActivity extends BaseActivity {
    //启动参数
    private static String typeExtraKey = "_type";

    private LoadingView loadingView;
    private ImageView stateImage;

    private BaseAuthInfo authInfo;
    /**
     * Changed by the menu toggle, so load callbacks and the menu read whichever type is current.
     */
    private String authType;//认证类型

    /**
     * 加载当前认证类型的认证信息
     */
    private void loadAuthInfo() {
        // The menu toggle is ignored while loadingView reports loading.
        loadingView.loading();
        AuthApi.getCurrentValidateInfo(mContext, authType, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                switch (authType) {
                    case "company":
                        authInfo = GsonProvider.getGson().fromJson(result, AuthCompInfo.class);
                        // When the reply holds no record, Gson yields null, and a blank instance
                        // is used so the form starts empty.
                        if (authInfo == null) {
                            authInfo = new AuthCompInfo();
                        }
                        break;
                    case "corAccount":
                        authInfo = GsonProvider.getGson().fromJson(result, AuthCorInfo.class);
                        if (authInfo == null) {
                            authInfo = new AuthCorInfo();
                        }
                        break;
                    case "truename":
                        authInfo = GsonProvider.getGson().fromJson(result, AuthTNInfo.class);
                        if (authInfo == null) {
                            authInfo = new AuthTNInfo();
                        }
                        break;
                }
                // The type is stamped onto the parsed info because the confirm screen switches on
                // it and the casts there depend on it.
                authInfo.type = authType;
                showFragment();
                updateStateImage();
                loadingView.hide();
            }

            @Override
            public void onFail(String errMsg) {
                toast(errMsg);
                loadingView.netErr();
            }
        });
        // Runs right after the request is issued, not when it completes, so onPrepareOptionsMenu
        // re-reads the already-updated authType.
        invalidateOptionsMenu();
    }

    /**
     * 显示认证信息填写碎片
     */
    private void showFragment() {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        AuthInfoFragment fragment = null;
        switch (authType) {
            case "company":
                fragment = AuthCompanyFragment.newInstance(authInfo);
                break;
            case "corAccount":
                fragment = AuthCorporateAccountFragment.newInstance(authInfo);
                break;
            case "truename":
                fragment = AuthTrueNameFragment.newInstance(authInfo);
                break;
        }
        // An unknown type leaves fragment null, and the current fragment stays in place.
        if (fragment != null) {
            t.replace(R.id.fragment_container, fragment);
            // The load callback can arrive after the activity state has been saved;
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit would throw
            // there.
            t.commitAllowingStateLoss();
        }
    }

    /**
     * 更新认证状态图标显示
     */
    private void updateStateImage() {
        // Status 0 and any value without its own case hide the icon.
        if (authInfo != null) {
            switch (authInfo.status) {
                case BaseAuthInfo.STATUS_FAILED://认证失败
                    stateImage.setImageResource(R.drawable.icon_auth_failed);
                    stateImage.setVisibility(View.VISIBLE);
                    break;
                case BaseAuthInfo.STATUS_VERIFYING://认证中
                    stateImage.setImageResource(R.drawable.icon_auth_verifying);
                    stateImage.setVisibility(View.VISIBLE);
                    break;
                case BaseAuthInfo.STATUS_APPROVED://认证通过
                    stateImage.setImageResource(R.drawable.icon_auth_approved);
                    stateImage.setVisibility(View.VISIBLE);
                    break;
                case 0:
                default:
                    stateImage.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, UserAuthActivity.class);
        intent.putExtra(typeExtraKey, type);
        context.startActivity(intent);
    }

    /**
     * 退出确认对话框，确认后关闭本界面
     */
    protected void confirmExit() {
        // The arguments are the title, message, confirm label and cancel label. Confirming closes
        // this screen, while cancelling only dismisses the dialog.
        DialogUtils.showConfirmDialog(mContext, getString(R.string.auth_cancel_confirm),
                getString(R.string.auth_close_input_tips), getString(R.string.auth_close), getString(R.string.auth_close_no),
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_auth);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        stateImage = (ImageView) findViewById(R.id.state_iv);
    }

    @Override
    protected void initViews() {
        // Read here, before initData starts the first load that depends on it.
        authType = getIntent().getStringExtra(typeExtraKey);
        switch (authType) {
            case "company":
                setTitle(R.string.auth_company);
                break;
            case "corAccount":
                setTitle(R.string.auth_vbank);
                break;
            case "truename":
                setTitle(R.string.auth_truename);
                break;
        }
        //默认是不可见的，当获得认证信息以后会更新显示图标状态
        stateImage.setVisibility(View.INVISIBLE);
        // Retry reloads whichever type is current at the time of the tap.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAuthInfo();
            }
        });
        //状态图标一半悬停在顶边，布局完成后按测得的高度调整上边距
        stateImage.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stateImage.getLayoutParams();
                // The post callback runs after layout, so the measured height is known. For
                // example, at 3x density 28dp is 84px; with a 60px icon the margin becomes 84 - 30
                // = 54px, which centres the icon on the 84px line.
                params.topMargin = DeviceInfo.dpToPx(mContext, 28) - stateImage.getMeasuredHeight() / 2;
                stateImage.setLayoutParams(params);
            }
        });
    }

    @Override
    protected void initData() {
        loadAuthInfo();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same rule as onBackPressed: when the status is 0, ask before leaving;
                // otherwise close directly.
                if (authInfo != null && authInfo.status == 0) {
                    confirmExit();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.auth_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true and reloads only when no load is in progress; otherwise the item is passed
        // to super.
        if (R.id.action_auth == item.getItemId()) {
            if (!loadingView.isLoading()) {
                // Any type other than "truename" switches to "truename". The item is only visible
                // for "truename" and "company".
                if ("truename".equals(authType)) {
                    authType = "company";
                    setTitle(R.string.auth_company);
                } else {
                    authType = "truename";
                    setTitle(R.string.auth_truename);
                }
                loadAuthInfo();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_auth);
        // The item is titled with the type it switches to; for "corAccount" or any other type it
        // is hidden.
        if ("truename".equals(authType)) {
            item.setVisible(true);
            item.setTitle(getString(R.string.auth_company));
            item.setTitleCondensed(getString(R.string.auth_company));
        } else if ("company".equals(authType)) {
            item.setVisible(true);
            item.setTitle(getString(R.string.auth_truename));
            item.setTitleCondensed(getString(R.string.auth_truename));
        } else {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 返回时若认证状态为0，则先要求确认退出
     */
    @Override
    public void onBackPressed() {
        if (authInfo != null && authInfo.status == 0) {
            confirmExit();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //认证信息提交成功后关闭本界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthCommitSuc(AuthResultEvent event) {
        // Posted by AuthConfirmActivity after a successful submit; MAIN thread mode makes finish
        // run on the UI thread.
        finish();
    }
}
