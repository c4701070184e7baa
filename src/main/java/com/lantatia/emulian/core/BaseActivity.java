/*
 * Base for the app's screens. onCreate runs a fixed setup and then the subclass hooks
 * setContentView(), findViews(), initViews() and initData(), in that order, so views exist before
 * data code touches them. setContentView(int) wires the toolbar unless hasToolbar() returns false.
 * The toolbar's navigation button and the back key both choose between going up to the parent and
 * a plain back, using the same rule. When a screen starts after a return from the background, it
 * fetches notification and unread-message data and reports them through empty refresh hooks that
 * subclasses override. It also keeps one reusable Toast and at most one waiting dialog, and
 * reports page start and end to MobclickAgent.
 */
package com.lantatia.emulian.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.NotificationInfo;
import com.lantatia.emulian.utils.ImageUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.view.CustomProgressDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.appbar.AppBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it holds the simple class name of whichever activity ran onCreate or onResume most
     * recently, not necessarily this one.
     */
    protected static String TAG;
    /**
     * Set to this activity in onCreate and null before then, so toast() and the waiting dialogs
     * need onCreate to have run.
     */
    protected Context mContext = null;
    protected Toolbar mToolbar;
    /**
     * This is a cast of getApplication(), so the manifest must name MainApplication as the
     * application class or onCreate throws ClassCastException.
     */
    protected MainApplication application;
    protected AppBarLayout mBarLayout;
    protected View toolbarShadow;
    /**
     * The one waiting dialog currently owned, or null. isWaiting() tests exactly this field, and
     * stopWaiting() resets it.
     */
    protected CustomProgressDialog mWaitingProgress = null;
    /**
     * When false, onPause and onResume skip the page start and end calls but still send
     * MobclickAgent.onPause and onResume.
     */
    protected boolean mStatistics = true;
    protected ImageView imageBtn;
    /**
     * Target of getImageSms. A subclass must set it before calling that method, which does nothing
     * while it is null.
     */
    protected ImageView imageSmsIv;
    /**
     * Created on the first toast() call and reused after that, so a new message replaces the shown
     * text instead of stacking a second toast.
     */
    private Toast mToast = null;
    /**
     * Requests an image code for this device ID and decodes the Base64 response into imageSmsIv.
     * On failure it shows the message and puts the default_img drawable in its place.
     */
    protected void getImageSms(final Context context) {
        if (imageSmsIv == null) {
            return;
        }
        AuthApi.requestImageCode(context, AppCache.getDeviceId(), new ApiClient.Callback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                imageSmsIv.setImageBitmap(ImageUtils.decodeBase64Bitmap(response));
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                imageSmsIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_img));
            }
        });

    }

    /**
     * Returning true sends back and toolbar navigation through androidx.core.app.NavUtils.navigateUpFromSameTask, except when
     * the launching intent carries type 1.
     */
    protected boolean hasParentActivity() {
        return false;
    }

    protected boolean isWaiting() {
        return mWaitingProgress != null;
    }

    /**
     * Does nothing when offline. When logged in, it sends two independent requests: the red-point
     * list, which is stored in AppCache and then drives the hooks, and the unread message count.
     * When logged out, it calls the hooks at once with a count of 0. Failed requests are ignored,
     * so earlier counts stay on screen.
     */
    public void getNotificationInfo(boolean needNeedUpdPointStatus) {
        if (!NetworkUtils.isNetworkConnected(this, false)) return;

        if (MainApplication.isLoggedIn()) {
            //获取用户的通知信息
            MessageApi.getRedpointList(mContext, MainApplication.getCurrentUser().userid,
                    new ApiClient.Callback() {
                        @Override
                        public void onSuccess(String response) throws JSONException {
                            // An empty body leaves the stored notifications untouched and calls
                            // neither hook.
                            if (!TextUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                // Gson parses the body as a JSON array of NotificationInfo,
                                // replacing whatever list AppCache held.
                                AppCache.setNotifications(gson.fromJson(response,
                                        new TypeToken<List<NotificationInfo>>() {
                                        }.getType()));

                                refreshBOInfoUnreadCount();
                                //刷新积分状态
                                if (needNeedUpdPointStatus) {
                                    refreshPointStatus();
                                }
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                        }
                    });
            //获取用户站内信未读数量
            MessageApi.getMessageCount(mContext, new ApiClient.Callback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    // The body must be a plain integer string such as "3". Anything else makes
                    // Integer.valueOf throw NumberFormatException.
                    refreshUnreadMessageCount(Integer.valueOf(response));
                }

                @Override
                public void onFail(String msg) {
                }
            });

        } else {
            refreshBOInfoUnreadCount();
            refreshUnreadMessageCount(0);
        }
    }

    //设置字体大小不受系统字体影响
    @Override
    public Resources getResources() {
        // A fresh default Configuration is applied on every call, so font scale and the other
        // configuration fields are reset on the shared Resources before it is returned. toast(int)
        // and the default_img lookup go through this method too.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void hideToolbar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.hide();
    }

    /**
     * Throws IllegalStateException when the layout has no toolbar id. The bar's own title is
     * hidden, which is why setTitle writes to toolbar_title_tv.
     */
    protected void initToolbar() {
        mBarLayout = findViewById(R.id.appbar);
        StatusBarUtils.setupAppBar(mBarLayout, this, true);
        mToolbar = findViewById(R.id.toolbar);
        toolbarShadow = findViewById(R.id.toolbar_shadow);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing extra reads as -1, so only an explicit type 1 forces the plain
                    // back path.
                    if (hasParentActivity() && getIntent().getIntExtra("type", -1) != 1) {
                        androidx.core.app.NavUtils.navigateUpFromSameTask(BaseActivity.this);
                    } else {
                        onBackPressed();
                    }
                }
            });
        } else {
            throw new IllegalStateException("toolbar has not be found in layout,"
                    + "be sure you have define toolbar in the layout");
        }
    }

    /**
     * The bar hides its own title (initToolbar), so a title a screen sets shows in its layout's
     * toolbar_title_tv, or else as the toolbar's title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleTv = findViewById(R.id.toolbar_title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
        } else if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar navigation button, so both ways out of the screen behave alike.
        if (hasParentActivity() && getIntent().getIntExtra("type", -1) != 1) {
            androidx.core.app.NavUtils.navigateUpFromSameTask(this);
        } else {
            super.onBackPressed();
        }
    }

    abstract protected void findViews();

    abstract protected void initData();

    abstract protected void initViews();

    abstract protected void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore, every back stack entry is popped, so the screen starts from its root
        // fragments rather than the restored stack.
        if (savedInstanceState != null) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        Fresco.initialize(this);

        // Set here so the static tag names this screen before onResume sets it again.
        TAG = getClass().getSimpleName();
        mContext = this;
        application = (MainApplication) this.getApplication();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘位置

        StatusBarUtils.setStatusBarLightModeAuto(true, this);

        // The hooks depend on this order: the layout first, then registration in ActivityStack,
        // then findViews, initViews and initData. findViews would find nothing if it ran before
        // the layout was set.
        setContentView();
        ActivityStack.getInstance().addActivity(this);

        findViews();

        initViews();

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        // Every subclass is unregistered from the default EventBus here, so a subclass that
        // registers does not need its own unregister call.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Screens whose class name contains "StartActivity" are left out of analytics and only
        // logged.
        if (!TAG.contains("StartActivity")) {
            // Analytics exceptions are swallowed so that they cannot interrupt the lifecycle call.
            try {
                if (mStatistics) {
                    MobclickAgent.onPageEnd(TAG);
                }

                MobclickAgent.onPause(this);
            } catch (Exception e) {
            }
        } else {
            Log.e("onPause tag", TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset because another activity may have overwritten the static since this one's
        // onCreate. onPause then reports the same name that onPageStart received here.
        TAG = getClass().getSimpleName();
        if (!TAG.contains("StartActivity")) {
            try {
                if (mStatistics) {
                    MobclickAgent.onPageStart(TAG);
                }

                MobclickAgent.onResume(this);
            } catch (Exception e) {
            }
        } else {
            Log.e("onResume tag", TAG);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // True here only when every started activity had stopped, which means the app is returning
        // to the foreground. Notification info is then reloaded and point status refreshed as
        // well.
        if (MainApplication.inBackground) {
            getNotificationInfo(true);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The toolbar is set up right after inflation, so the findViewById calls in initToolbar
        // see the new layout.
        super.setContentView(layoutResID);
        if (hasToolbar()) {
            initToolbar();
        }
    }

    public void setStatusBarColor(int statusColor) {
        // Below Lollipop the status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
    }

    public void setTransStatusBar() {
        // Lets content draw under a transparent status bar. The translucent flags are cleared, the
        // layout extends to full screen while staying stable, and the bar background is made
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void showToolbar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.show();
    }

    public void stopWaiting() {
        // Dismisses and unregisters the dialog, then clears the field. It does nothing when no
        // dialog is held.
        if (mWaitingProgress != null) {
            mWaitingProgress.dismiss();
            mWaitingProgress.unRegister();
            mWaitingProgress = null;
        }
    }

    public void toast(String content) {
        toast(content, Toast.LENGTH_SHORT);
    }

    /**
     * 更新积分状态
     */
    public void updPointStatus(int type) {
        // getCurrentUser() returns an empty User when nobody is logged in, so the userid sent then
        // is whatever that User holds. On success the reload passes false, so this round refreshes
        // only the unread counts and not point status.
        MessageApi.updateRedpoint(mContext, MainApplication.getCurrentUser().userid, type,
                new ApiClient.Callback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        getNotificationInfo(false);
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    public void waitingSomething(String msg) {
        // Any dialog already held is replaced. The back key can cancel this one, but a touch
        // outside it cannot.
        if (mWaitingProgress != null) {
            stopWaiting();
        }

        mWaitingProgress = CustomProgressDialog.createDialog(mContext);
        mWaitingProgress.setMessage(msg);
        mWaitingProgress.setCancelable(true);
        mWaitingProgress.setCanceledOnTouchOutside(false);
        mWaitingProgress.show();
    }

    public void waitingSomethingCancelable(String msg) {
        if (mWaitingProgress != null)
            stopWaiting();

        // The only difference from waitingSomething is that a touch outside the dialog cancels it
        // as well.
        mWaitingProgress = CustomProgressDialog.createDialog(mContext);
        mWaitingProgress.setMessage(msg);
        mWaitingProgress.setCancelable(true);
        mWaitingProgress.setCanceledOnTouchOutside(true);
        mWaitingProgress.show();
    }

    public void toast(int id) {
        toast(getResources().getString(id));
    }

    public void toast(String content, int duration) {
        // The duration is applied on every call, including when the existing Toast is reused.
        if (mToast != null) {
            mToast.setText(content);
            mToast.setDuration(duration);
            mToast.show();
        } else {
            mToast = Toast.makeText(mContext, content, duration);
            mToast.show();
        }
    }

    /**
     * 是否需要提供toolbar
     *
     * @return 默认提供
     */
    protected boolean hasToolbar() {
        // A screen whose layout has no toolbar must return false, because setContentView(int)
        // would otherwise call initToolbar, which throws.
        return true;
    }

    /**
     * 刷新BO相关信息
     */
    protected void refreshBOInfoUnreadCount() {
    }

    /**
     * 刷新积分状态
     */
    protected void refreshPointStatus() {
    }

    /**
     * 刷新站内信未读数
     */
    protected void refreshUnreadMessageCount(int count) {
    }
}
