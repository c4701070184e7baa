/*
 * Settings screen that shows the installed version name, flags a newer cached version, shows the
 * cache directory size and holds a push on/off switch stored under PUSH_CLOSE. onClick sends each
 * row to its action: update check, push toggle, cache clear, about page, phone contact or logout.
 * The update check is gated on storage permission through PermissionsDispatcher annotations.
 * CheckUpdatePermissionHelper starts the request and receives the forwarded results, and the
 * annotated methods cover grant, rationale, denial and never-ask-again. Clearing the cache deletes
 * files on an AsyncTask, which then resets the size label. WebView cookies and cache are cleared
 * on the main thread.
 */
package com.lantatia.emulian.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.AppUpdater;
import com.lantatia.emulian.utils.CacheDirManager;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.FileUtil;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.SharedPrefsHelper;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import java.io.File;

/**
 * 检测更新
 */
@SuppressLint("NonConstantResourceId")
@RuntimePermissions
public class CheckUpdateActivity extends BaseActivity {
    private TextView versionTextView;
    private TextView cacheSizeTextView;
    private ImageView radioImageView;

    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    /**
     * True means push is off, shown with the unchecked drawable; loaded from PUSH_CLOSE in
     * initViews.
     */
    private boolean pushClosed;
    /**
     * Created in initData; downloadUpdate relies on it, so an update check must not start before
     * initData.
     */
    private AppUpdater updateHelper;

    public static void start(Context context) {
        Intent intent = new Intent(context, CheckUpdateActivity.class);
        context.startActivity(intent);
    }

    private void togglePushSwitch() {
        // The new value is written to PUSH_CLOSE on every tap, so the stored flag always matches
        // the icon.
        pushClosed = !pushClosed;
        radioImageView.setImageDrawable(pushClosed ? uncheckedDrawable : checkedDrawable);
        SharedPrefsHelper.getInstance().putBoolean("PUSH_CLOSE", pushClosed);
    }

    /**
     * Static so other screens can reuse it. It removes all cookies through the cookie manager, not
     * just this view's. It then detaches the given WebView's clients, turns off JavaScript and
     * clears its cache, including disk files because of the true argument.
     */
    public static void clearWebCache(Context context, WebView webView) {
        // 清除cookie
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }

    private void confirmClearCache() {
        DialogUtils.showTipDialog(mContext, null, "确定清除本地缓存？", getString(R.string.ok), getString(R.string.cancel), new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSure(Dialog dialog) {
                // File deletion runs off the main thread. The WebView work below stays on the main
                // thread, where WebView objects must be created and used.
                new ClearCacheTask().execute();
                // This WebView exists only to reach the shared cache through clearCache, and it is
                // destroyed right after.
                WebView webView = new WebView(mContext);
                clearWebCache(mContext, webView);
                webView.destroy();
                dialog.dismiss();
            }
        });
    }


    /**
     * Shown when a rationale is due before the system prompt; proceed continues the request,
     * cancel ends it.
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showPermissionRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void downloadUpdate() {
        // Runs only once both storage permissions are granted.
        updateHelper.checkUpdate(true);
    }

    @Override
    protected void findViews() {
        versionTextView = findViewById(R.id.version_tv);
        radioImageView = findViewById(R.id.btn_radio);
        cacheSizeTextView = findViewById(R.id.cache_size_tv);

    }

    @Override
    protected void initData() {
        updateHelper = new AppUpdater(this);
    }

    @Override
    protected void initViews() {
        // The update badge is made visible only when the cached newest version code is strictly
        // greater than the installed one; equal codes leave it as laid out.
        if (AppCache.getNewVersionCode() > DeviceInfo.getVersionCode(mContext)) {
            findViewById(R.id.update_version).setVisibility(View.VISIBLE);
        }
        // 当前版本
        String versionName = DeviceInfo.getVersionName(mContext);
        versionTextView.setText(versionName);

        // 缓存的总容量
        long fileSize = FileUtil.getFileSize(new File(CacheDirManager.getInstance().getCachePath()));
        String str = FileUtil.formatFileSize(fileSize);
        cacheSizeTextView.setText(str);

        // 推送开关
        pushClosed = SharedPrefsHelper.getInstance().getBoolean("PUSH_CLOSE");
        checkedDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_mine_btn_radio_checked);
        uncheckedDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_mine_btn_radio_unchecked);
        radioImageView.setImageDrawable(pushClosed ? uncheckedDrawable : checkedDrawable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_update_tv:
                // Goes through the permission helper rather than calling downloadUpdate, so
                // storage permission is requested first.
                CheckUpdatePermissionHelper.requestStoragePermission(this);
                break;

            case R.id.btn_radio:
                togglePushSwitch();
                break;

            case R.id.clean_layout:
                confirmClearCache();
                break;

            case R.id.about_layout:
                BaseWebViewActivity.startWithUrl(mContext, AppConfig.ABOUT_US_URL);
                break;

            case R.id.contact_layout:
                PhoneUtils.callPhone(mContext, "400-000-0000");
                break;

            case R.id.logout_btn:
                // Ends the session through MainApplication and closes this screen; as the last
                // case it needs no break.
                MainApplication.logout();
                finish();
        }
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_check_update);
    }

    /**
     * Inner, non-static class so onPostExecute can reach the activity's cacheSizeTextView and
     * toast.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return FileUtil.clearDirectory(CacheDirManager.getInstance().getCachePath());
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On success the label is set to "0K" directly rather than measuring the directory
            // again.
            if (aBoolean)
                cacheSizeTextView.setText("0K");
            else
                toast("清除缓存失败，请重试~");
        }
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the helper so it can dispatch to downloadUpdate or the denial
        // handlers.
        CheckUpdatePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs when storage permission is denied. Offers to open this app's details page in system
     * settings, where permissions can be turned on by hand.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showOpenSettingsDialog() {
        new AlertDialog.Builder(this).setTitle("需要开启读写权限下载新版本应用").setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From API 9 the standard app-details action with a package URI is used. The FROYO
                // branch addresses the settings app's details screen by class name instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);

            }
        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Runs after a denial with never-ask-again; it only shows a toast and does not offer settings.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        toast("不在询问权限申请");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
