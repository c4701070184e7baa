/*
 * Runs the launch screen. It shows a cached splash image, refreshes the start-up ad, and then
 * decides where the app goes next. initViews asks for the log-back toggle and, whether that
 * request succeeds or fails, checks privacy consent. With consent, stored or just given, initSdks
 * sets up the third-party SDKs and starts a one-second countdown. A TimerTask lowers countdown off
 * the main thread and posts MSG_COUNTDOWN_TICK to countdownHandler, which updates the skip label
 * and calls jumpToNext at zero. Taps on the ad or the skip label do nothing until privacyAgreed is
 * set, and an ad tap sets adClicked so that onStart also leads to jumpToNext when the user comes
 * back.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.common.CommonWebActivity;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.bean.AdvertisementInfo;
import com.lantatia.emulian.bean.SlideInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.CacheDirManager;
import com.lantatia.emulian.utils.ChannelUtils;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.utils.SharedPrefsHelper;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.utils.UiUtil;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.utils.DialogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity {

    private static final int REQUEST_ONE = 101;
    private static final int REQUEST_TWO = 102;
    private static final int REQUEST_THREE = 103;

    private static final int MSG_START_COUNTDOWN = 2;
    private static final int MSG_COUNTDOWN_TICK = 3;

    // 广告图
    private SimpleDraweeView adImageView;
    private TextView skipTextView;
    /**
     * Holds the parsed start-up ads; only the first entry of the response is ever added.
     */
    List<AdvertisementInfo> advertisements;
    /**
     * The ad to route to on an image tap; it stays null until the ad request succeeds.
     */
    AdvertisementInfo advertisement;

    // 用户是否点击广告版
    private boolean adClicked = false;
    // 广告是否还可点击
    private boolean adClickable = true;

    List<JSONArray> jsonArrays;
    private int pendingCount = 0;

    //倒计时秒数
    private int countdown = 3;
    /**
     * The most recent countdown task, kept so an ad tap can cancel it; each startCountdown call
     * replaces it.
     */
    private TimerTask countdownTask;
    /**
     * Set only after privacy consent; until then onClick ignores both the ad image and the skip
     * label.
     */
    private boolean privacyAgreed = false;

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Created with the activity on the main thread, so ticks posted from the Timer thread are
     * handled on the UI thread, where the label can be changed.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_COUNTDOWN:
                    // Starts the same one-second countdown that initSdks starts.
                    startCountdown(skipTextView, 0, 1000);
                    break;
                case MSG_COUNTDOWN_TICK:
                    // Example: countdown starts at 3 and the first task run, which has no delay,
                    // lowers it to 2, so the label reads 跳过2, then 跳过1, and at 0 it reads 跳过 and
                    // the screen moves on.
                    skipTextView.setText("跳过".concat(String.valueOf(countdown)));
                    if (countdown <= 0) {
                        skipTextView.setText("跳过");
                        // Later ticks push countdown below zero and only keep the plain label, so
                        // the timer triggers jumpToNext at most once.
                        if (countdown == 0) {
                            jumpToNext();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        // 全屏显示，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        // When a push notification is opened while the app is in the foreground, a SlideInfo is
        // rebuilt from the typeid and value extras and routed directly, and this screen finishes;
        // typeid defaults to -1 when the extra is absent.
        if (getIntent().getBooleanExtra("isJPush", false)
                && getIntent().getBooleanExtra("isForeground",
                false)) {
            // 应用在前台时点击推送通知，直接按通知内容跳转
            SlideInfo info = new SlideInfo();
            info.typeid = getIntent().getIntExtra("typeid", -1);
            info.value = getIntent().getStringExtra("value");
            ActionRouter.route(this, info);
            finish();
        }
    }


    @Override
    protected void findViews() {
        adImageView = findViewById(R.id.icon_iv);
        skipTextView = findViewById(R.id.skip_tv);
        skipTextView.setText("跳过".concat(String.valueOf(countdown)));
        skipTextView.setOnClickListener(this);
        adImageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // The URL cached by an earlier ad request is shown at once; the request below only stores
        // the new URL for the next launch and does not change the image on this one.
        String flash = AppCache.getFlashScreenUrl();
        FrescoUtil.setImageUrl(adImageView, flash);

        GeneralApi.getAdsList(mContext, "APPStart", new ApiClient.Callback() {

            @Override
            public void onFail(String msg) {
                // On failure the default cover replaces the cached image that was set above.
                adImageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_cover_normal));
            }

            @Override
            public void onSuccess(String data) throws JSONException {

                JSONArray jsonArray = new JSONArray(data);
                advertisements = new ArrayList<>();
                // Only the first element of the array is read, and it must carry image_src, typeid
                // and value.
                JSONObject obj = (JSONObject) jsonArray.get(0);
                advertisement = new AdvertisementInfo();
                advertisement.imageUrl = obj.getString("image_src");
                advertisement.typeid = obj.getString("typeid");
                advertisement.value = obj.getString("value");
                advertisements.add(advertisement);

                AppCache.setFlashScreenUrl(advertisement.imageUrl);
            }
        });

    }

    @Override
    protected void initViews() {
        // The toggle is stored as the raw response string, or as "false" on failure, and both
        // paths go on to the privacy check, so start-up continues whatever this request returns.
        MessageApi.getLogbackInfo(this, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                AppCache.setLogBackToggle(data);
                checkPrivacyAgreement();
            }

            @Override
            public void onFail(String msg) {
                AppCache.setLogBackToggle("false");
                checkPrivacyAgreement();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.icon_iv) {
            // 快速点击忽略
            if (UiUtil.isFastClick()) {
                return;
            }
            // adClickable makes the ad a one-shot tap; it is cleared before routing, so a second
            // tap while the target screen opens does nothing.
            if (adClickable && privacyAgreed) {
                // 广告点击后按钮不可点击
                adClickable = false;
                // The countdown is cancelled only for an ad with a non-empty value; otherwise the
                // timer keeps running and can still trigger the jump.
                if (countdownTask != null && advertisement != null && !StringUtils.isEmpty(advertisement.getValue())) {
                    countdownTask.cancel();
                }
                ActionRouter.route(mContext, advertisement);
                // Marks that the user left through the ad, so onStart calls jumpToNext when this
                // screen becomes visible again.
                adClicked = true;
                // Drops any tick already queued, so it cannot jump while the ad target is opening.
                countdownHandler.removeCallbacksAndMessages(null);
            }
        } else if (id == R.id.skip_tv) {
            if (UiUtil.isFastClick()) {
                return;
            }
            // 隐私合规未同意则优先不可点击
            if (privacyAgreed) {
                jumpToNext();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logInfo("onStart");
        // Coming back from an ad target goes straight on to the next screen instead of showing the
        // splash again.
        if (adClicked) {
            jumpToNext();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ticks already queued are dropped while the screen is hidden.
        countdownHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Synchronized because it is reached from the handler, the skip tap and onStart; every path
     * through it ends in finish.
     */
    private synchronized void jumpToNext() {
        int versionCode = AppCache.getVersionCode();
        int code = DeviceInfo.getVersionCode(mContext);

        // A stored code of 0 means no version has been saved yet. Example: stored 5 and installed
        // 6 shows the guide once and stores 6, so the next launch skips it.
        if (versionCode == 0 || versionCode < code) {
            AppCache.setVersionCode(code);
            GuideActivity.start(mContext);
        } else {
            if (getIntent().getBooleanExtra("isJPush", false)) {
                // A push opened from the background forwards all launch extras to MainActivity; a
                // foreground push starts nothing here and only finishes.
                if (!getIntent().getBooleanExtra("isForeground", false)) {
                    Intent intent = new Intent(StartActivity.this,
                            MainActivity.class);
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                }
            } else {
                Uri uri = this.getIntent().getData();
                if (uri != null) {
                    // A deep link is matched by a substring of its full URI; catId and either
                    // wgoodsId or wpurchaseId are parsed as integers, and these branches finish
                    // and return early.
                    if (uri.toString().contains(ApiEndpoints.SOURCE_DETAIL_URL)) {
                        String gCatId = uri.getQueryParameter("catId");
                        String goodsId = uri.getQueryParameter("wgoodsId");
                        SourceDetailActivity.startByGoods(mContext, Integer.parseInt(gCatId), Integer.parseInt(goodsId));
                        finish();
                        return;
                    } else if (uri.toString().contains(ApiEndpoints.PURCHASE_DETAIL_URL)) {
                        String gCatId = uri.getQueryParameter("catId");
                        String purchaseId = uri.getQueryParameter("wpurchaseId");
                        PurchaseDetailNewActivity.start(mContext, Integer.parseInt(gCatId), Integer.parseInt(purchaseId));
                        finish();
                        return;
                    }
                }
                // Any launch without a matching link, including a link to some other page, opens
                // the main screen.
                MainActivity.startMainActivity(mContext);
            }
        }
        finish();
    }

    /**
     * 开始倒计时，每次计时通知handler更新跳过按钮
     *
     * @param tv                倒计时显示控件
     * @param inDelayMillis     首次执行前的延迟毫秒数
     * @param inIntervalMillis  每次执行的间隔毫秒数
     */
    public void startCountdown(final TextView tv, int inDelayMillis, final int inIntervalMillis) {
        // Runs on the Timer's background thread, so it only changes the counter and leaves the
        // label to the handler.
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                countdownHandler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
            }
        };
        // A new Timer is created on every call; the countdownTask field is what onClick cancels.
        Timer timer = new Timer();
        timer.schedule(countdownTask, inDelayMillis, inIntervalMillis);

    }

    // 初始化第三方SDK并开始倒计时
    private void initSdks() {
        // Called only after privacy consent, so none of these SDKs is set up before the user
        // agrees.
        initJPush();
        initX5();
        initUmeng();
        initWeixin();
        CacheDirManager.getInstance().init(this);
        CrashReport.initCrashReport(MainApplication.appContext);
        fetchAppKey();

        // 检查通知信息
        getNotificationInfo(false);
        // The countdown starts last, after setup, with no initial delay and a one-second period.
        startCountdown(skipTextView, 0, 1000);
    }

    private void fetchAppKey() {
        AuthApi.getAppKey(mContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                // Expects a JSON object with a "key" field, whose value becomes the cookie key; a
                // failed request is ignored.
                String key = new JSONObject(data).getString("key");
                AppCache.setCookieKey(key);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * 初始化推送
     */
    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    private void initUmeng() {
        // Analytics are tagged with the channel from ChannelUtils, and page views are collected
        // manually.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ChannelUtils.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                LogUtils.logDebug("app", " onViewInitFinished is " + b);
            }
        };
        // The callback only logs whether view init finished; preInit also runs when the TBS core
        // is not yet initialised.
        QbSdk.initX5Environment(getApplicationContext(), cb);

        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    private void initWeixin() {
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }

    private void showPrivacyDialog() {
        // Declining leads to the exit dialog, and the option link opens the privacy protocol page
        // in CommonWebActivity.
        DialogUtils.showAgreementDialog(this,
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        // The flag is stored before setup, so later launches skip the dialog.
                        // privacyAgreed lets the ad and skip taps through, here and on later
                        // launches (checkPrivacyAgreement).
                        SharedPrefsHelper.getInstance().putBoolean("isAgreePrivateTips", true);
                        initSdks();
                        privacyAgreed = true;
                    }

                    @Override
                    public void onCancel() {
                        showExitDialog();
                    }
                },
                new DialogUtils.OptionListener() {
                    @Override
                    public void onOption(Dialog d, String op) {
                        CommonWebActivity.start(StartActivity.this, AppConfig.USER_PRIVACY_PROTOCOL_URL);
                    }
                }
        );
    }

    private void showExitDialog() {
        DialogUtils.showExitConfirmDialog(this,
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        // Choosing to stay reopens the privacy dialog, so the two dialogs
                        // alternate until the user agrees or leaves.
                        showPrivacyDialog();
                    }

                    @Override
                    public void onCancel() {
                        // Leaving ends the whole process rather than only this activity.
                        System.exit(0);
                    }
                });
    }

    /**
     * Called from both callbacks of the log-back request, so it runs after that request completes,
     * whatever its outcome.
     */
    private void checkPrivacyAgreement() {
        // 隐私合规弹窗检查
        if (SharedPrefsHelper.getInstance().getBoolean("isAgreePrivateTips")) {
            // 已经同意，初始化
            initSdks();
            privacyAgreed = true;
        } else {
            showPrivacyDialog();
        }
    }

}
