/*
 * Sets up the process in onCreate: it builds URLs, installs the crash handler, pre-initialises
 * analytics, configures Fresco's disk cache, records the screen size, starts lifecycle tracking of
 * foreground state and sets 80-second HTTP timeouts. It also holds the current User as a lazily
 * loaded static backed by AppCache. getCurrentUser never returns null, isLoggedIn tests for a
 * non-zero userid, and setCurrentUser, saveCurrentUser and logout write changes back to AppCache.
 * readSerializable and writeSerializable store one object per file in app-private storage.
 */
package com.lantatia.emulian.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.crash.CrashHandler;
import com.lantatia.emulian.http.HttpManager;
import com.lantatia.emulian.utils.CacheDirManager;
import com.lantatia.emulian.utils.ChannelUtils;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.LogUtils;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class MainApplication extends MultiDexApplication {
    /**
     * Set true when the last started activity stops and false when any activity is created or
     * resumed, so a screen starting just then reads true only on a return from the background.
     */
    public static boolean inBackground; // 应用是否在后台运行标志
    /**
     * Screen height and width in pixels, read once in onCreate through readScreenSize.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Null until onCreate sets it. logout's cookie step depends on it.
     */
    public static Context appContext = null;
    private static User currentUser = null;//当前用户
    /** Set when the order lists should reload their tabs the next time they start. */
    public static boolean needRefresh = false;

    /**
     * Loads from AppCache on first use. When nothing is stored, a new User is cached instead, so
     * the result is never null. Once a user is cached, AppCache is not read again, and changes
     * made there elsewhere are not seen until setCurrentUser replaces the cached user.
     */
    public static User getCurrentUser() {
        if (currentUser == null)
            currentUser = AppCache.getUserInfo();

        if (null == currentUser)
            currentUser = new User();
        return currentUser;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Failures here are ignored, and startup continues.
        try {
            androidx.multidex.MultiDex.install(this);
        } catch (Exception e) {
        }
    }

    public static boolean isLoggedIn() {
        // Being logged in means a non-zero userid. logout sets the userid to 0.
        return getCurrentUser().userid != 0;
    }

    public static void logout() {
        // Clears the identity fields on the cached user in place and saves it, rather than
        // deleting it. It then drops the stored notifications and all WebView cookies. Any
        // exception silently skips the remaining steps.
        try {
            MobclickAgent.onProfileSignOff();
            getCurrentUser().userid = 0;
            getCurrentUser().mb_token = null;
            getCurrentUser().truename = "-1";
            getCurrentUser().vcompany = "-1";
            getCurrentUser().vbank = "-1";
            saveCurrentUser();
            AppCache.setNotifications(null);
            // The sync manager instance is created before CookieManager clears the cookies.
            CookieSyncManager.createInstance(MainApplication.appContext);
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
        }
    }

    public static void saveCurrentUser() {
        // Writes only when a user has already been loaded or set.
        if (currentUser != null)
            AppCache.setUserInfo(currentUser);
    }

    public static void setCurrentUser(User user) {
        //重新赋值之前，将mb_token取到新的user对象中去，之后将新的user对象进行存储

        if (currentUser != null && !TextUtils.isEmpty(currentUser.mb_token)) {
            user.mb_token = currentUser.mb_token;
        }

        currentUser = user;
        AppCache.setUserInfo(user);
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Counts activities between onStart and onStop. For example, A starts (1), B starts
            // (2) and A stops (1), so the app is still in the foreground. When B stops (0), it is
            // marked as in the background.
            private int started;

            @Override
            public void onActivityCreated(Activity activity, Bundle arg1) {
                inBackground = false;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                inBackground = false;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) {
                    inBackground = true;
                }
            }
        });
    }

    private void readScreenSize() {
        DisplayMetrics dm = DeviceInfo.getDisplayMetrics(this);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    public Serializable readSerializable(String filename) {
        // Returns null when the file is missing or cannot be read. An InvalidClassException, which
        // happens when the stored class no longer matches, deletes the file so that later reads
        // return null straight away. Errors from closing streams, including ones that were never
        // opened, are ignored.
        if (!hasStoredFile(filename))
            return null;

        Serializable obj = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = openFileInput(filename);
            ois = new ObjectInputStream(fis);
            obj = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof InvalidClassException) {
                File data = this.getFileStreamPath(filename);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }

        return obj;
    }

    public boolean writeSerializable(Serializable obj, String filename) {
        boolean succ = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // Overwrites any existing file. The method returns true only after writeObject and
            // flush both succeed, so an object graph that cannot be serialized returns false.
            fos = openFileOutput(filename, MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
            succ = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }

        return succ;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before the other setup steps, because initImagePipeline builds its disk
        // cache config from appContext.
        appContext = getApplicationContext();
        AppConfig.buildUrls();

        //crash日志收集
        CrashHandler.getInstance().init(getApplicationContext());

        // Analytics is only pre-initialised here, tagged with this build's channel.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtils.getChannel(this));

        // 初始化Fresco图片加载
        initImagePipeline();

        // 初始化屏幕宽高
        readScreenSize();

        // 注册Activity声明周期回调，判断应用是否在后台运行的标志
        registerActivityCallbacks();

        // The shared client builder gets the same 80000 ms limit for connecting, reading and
        // writing.
        HttpManager.getInstance().getClientBuilder().connectTimeout(80000L, TimeUnit.MILLISECONDS);
        HttpManager.getInstance().getClientBuilder().readTimeout(80000L, TimeUnit.MILLISECONDS);
        HttpManager.getInstance().getClientBuilder().writeTimeout(80000L, TimeUnit.MILLISECONDS);
        e.c.a.b_2.t(this);
    }

    private boolean hasStoredFile(String filename) {
        File file = getFileStreamPath(filename);
        return file.exists();
    }

    private void initImagePipeline() {
        // The image disk cache lives in img/ under CacheDirManager's path. It is capped at 50 MB,
        // and the cap shrinks to 30 MB on low disk space and 10 MB on very low disk space.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(appContext)
                .setBaseDirectoryPath(new File(CacheDirManager.getInstance().getCachePath()))
                .setBaseDirectoryName("img/")
                .setMaxCacheSize(50 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(30 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB)
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(diskCacheConfig)
                // 渐进式JPEG解码配置
                .setProgressiveJpegConfig(new ProgressiveJpegConfig() {
                    @Override
                    public int getNextScanNumberToDecode(int scanNumber) {
                        // Decodes every third scan. For example, after scan 1 the next decode
                        // waits for scan 4, and then scan 7.
                        return scanNumber + 3;
                    }

                    @Override
                    public QualityInfo getQualityInfo(int scanNumber) {
                        // Scans from number 2 onward count as good enough to show, while the
                        // full-quality flag always stays false.
                        boolean isGoodEnough = (scanNumber >= 2);
                        return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
                    }
                })
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this, config);
    }

    /**
     * 配置极光推送
     */
    private void initPush() {
        // Turns JPush debug logging off before initialising push.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    /**
     * 配置腾讯x5WebView
     */
    private void initX5Web() {
        // The callback only logs whether X5 view initialisation succeeded. Initialisation of the
        // X5 environment starts immediately after.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                LogUtils.logDebug("app", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        if (!QbSdk.isTbsCoreInited()) {// X5内核未初始化时预初始化
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    private void initSocialPlatforms() {
        // Registers share credentials for the WeChat and QQ platforms with PlatformConfig.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
}
