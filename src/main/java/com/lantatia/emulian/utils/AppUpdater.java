/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the APK into the
 * cache directory and hands the file to CheckInstallPermissionActivity. checkUpdate parses the
 * reply into the shared version and apkName fields, which every later method reads, so its success
 * callback must run before showUpdateDialog, cancelUpdate or startDownload. A version whose
 * force_cd is "1" gets an undismissable dialog, a non-cancelable progress dialog and an app-wide
 * close once the download ends. Other versions get a tip dialog whose cancel button starts a
 * silent background download.
 */
package com.lantatia.emulian.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.CheckInstallPermissionActivity;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.Version;
import com.lantatia.emulian.core.ActivityStack;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.net.callback.HttpCallback;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;

import okhttp3.Request;

public class AppUpdater {
    /**
     * Context for dialogs, toasts, notifications and the installed version code lookup.
     */
    private BaseActivity activity;
    /**
     * Null until checkUpdate succeeds, so calling the other public methods first throws
     * NullPointerException.
     */
    private Version version;
    /**
     * Fixed prefix plus the version code, e.g. code "42" gives prefix + "42"; it is the base of
     * both the temp and final file names and the download title.
     */
    private String apkName;
    /**
     * Created only for forced updates and set back to null after dismissal, so a later
     * startDownload can build a fresh one.
     */
    private ProgressDialog progressDialog = null;

    public AppUpdater(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Lets each caller of downloadApk decide what to do with progress, failure and the finished
     * file.
     */
    private interface DownloadListener2 {
        void onProgress(float progress);

        void onFailure(Request response, Exception e);

        void onSuccess(File apkFile);
    }


    /**
     * Downloads into the cache path as apkName + ".apk.temp"; each event reaches the listener only
     * when the listener is not null.
     */
    private void downloadApk(final DownloadListener2 listener) {
        ApiClient.sendRequest(version.getDownload_url(), CacheDirManager.getInstance().getCachePath(), apkName + ".apk.temp", new HttpCallback<String>() {

            @Override
            public void onProgress(float progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onFailure(Request response, Exception e) {
                if (listener != null) {
                    listener.onFailure(response, e);
                }
            }

            @Override
            public void onSuccess(String filePath) {
                // The file is renamed to the final ".apk" name only after the download completes,
                // so checkUpdate never finds a partial file under the name it checks.
                File tempFile = FileUtil.prepareFile(filePath);
                File newFile = FileUtil.prepareFile(tempFile.getParent() + "/" + apkName + ".apk");

                if (tempFile.exists()) {
                    if (tempFile.renameTo(newFile)) {
                        if (listener != null) {
                            listener.onSuccess(newFile);
                        }
                    }
                } else {
                    // A missing temp file is reported as success with null, which startDownload
                    // treats as a bad file.
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * Runs the download with a listener that ignores every event, so the APK just lands in the
     * cache, where checkUpdate will find it and show the install dialog next time.
     */
    private void downloadInBackground() {
        downloadApk(new DownloadListener2() {

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFailure(Request response, Exception e) {

            }

            @Override
            public void onSuccess(File apkFile) {

            }
        });
    }

    private void showInstallDialog(final File file) {
        // Non-cancelable alert; confirming opens the install-permission screen with the cached
        // file.
        DialogUtils.showAlertDialog(activity, false, "已为您下载好了新版本", version.getNote(), "立即安装", new DialogUtils.DialogActionListener() {
            @Override
            public void onSure(Dialog dialog) {
                CheckInstallPermissionActivity.start(activity, file);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void showUpdateDialog() {
        // equals is called on getForce_cd(), so force_cd must be non-null here and in cancelUpdate
        // and startDownload.
        if (version.getForce_cd().equals("1")) {
            DialogUtils.showAlertDialog(activity, false, "检测到新版本", version.getNote(), "立即更新", new DialogUtils.DialogActionListener() {

                @Override
                public void onCancel(Dialog dialog) {

                }

                @Override
                public void onSure(Dialog dialog) {
                    startDownload();
                    // In this branch force_cd is "1", so the dialog stays open after the download
                    // starts.
                    if (!version.getForce_cd().equals("1")) {
                        dialog.dismiss();
                    }
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The dialog offers no cancel, so Back finishes the activity instead;
                    // returning false leaves the key event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        activity.finish();
                    }
                    return false;
                }
            });
        } else {
            // Optional update: "稍后再说" dismisses and calls cancelUpdate, which for this non-forced
            // version downloads quietly in the background.
            DialogUtils.showTipDialog(activity, "检测到新版本", version.getNote(), "现在升级", "稍后再说", new DialogUtils.DialogActionListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    cancelUpdate();
                }

                @Override
                public void onSure(Dialog dialog) {
                    startDownload();
                    if (!version.getForce_cd().equals("1")) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    private void closeApp() {
        ActivityStack.getInstance().finishAll();
    }

    /**
     * isSettingClick marks a user-started check: it enables the toasts for progress, failure and
     * being up to date, and bypasses the notice_update flag.
     */
    public void checkUpdate(final boolean isSettingClick) {
        if (isSettingClick) {
            showToast("正在检测新版本，请稍后~");
        }
        MessageApi.checkNewVersion(activity, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                if (isSettingClick) {
                    showToast(msg);
                }
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                version = new Gson().fromJson(json, Version.class);
                apkName = "木材码头_" + version.getCode();
                // Offers the update only if the code is a non-empty digit string above the
                // installed code and either notice_update is 1 or the user asked; e.g. code "105",
                // installed 104, notice_update 0 shows a dialog only from settings. A digit string
                // beyond int range makes Integer.valueOf throw.
                if (!TextUtils.isEmpty(version.getCode()) && TextUtils.isDigitsOnly(version.getCode()) && Integer.valueOf(version.getCode()) > DeviceInfo.getVersionCode(activity) && (version.getNotice_update() == 1 || isSettingClick)) {
                    File file = new File(CacheDirManager.getInstance().getCachePath(), apkName + ".apk");
                    // An already downloaded APK skips straight to the install prompt.
                    if (file.exists()) {
                        showInstallDialog(file);
                    } else {
                        showUpdateDialog();
                    }
                    // Stored whenever a newer version was offered, whether or not it was already
                    // downloaded.
                    AppCache.setNewVersionCode(Integer.valueOf(version.getCode()));
                } else if (isSettingClick) {
                    showToast("已经是最新版本");
                }
            }
        });
    }

    public void cancelUpdate() {
        // Forced updates leave no way to keep using the old version, so declining closes every
        // activity.
        if (version.getForce_cd().equals("1")) {
            closeApp();
        } else {
            downloadInBackground();
        }
    }

    public void startDownload() {
        showToast("正在下载更新，请稍后~");
        // The null check keeps repeated taps from stacking progress dialogs.
        if (progressDialog == null && version.getForce_cd().equals("1")) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(apkName);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);// 用户不可手动取消下载
            progressDialog.show();
        }

        UiUtil.showDownloadNotification(activity, apkName, "下载中", "", R.drawable.ic_notify, 3568, 0, null, true);

        downloadApk(new DownloadListener2() {
            // Kept across callbacks so the failure notification can show the last percentage
            // reached.
            int progress = 0;

            @Override
            public void onProgress(float d) {
                // The fraction is scaled and truncated, e.g. 0.375 becomes 37.
                progress = (int) (d * 100);
                UiUtil.showDownloadNotification(activity, apkName, "下载中 ", "", R.drawable.ic_notify, 3568, progress, null, false);
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            }

            @Override
            public void onFailure(Request response, Exception e) {
                UiUtil.showDownloadNotification(activity, apkName, "下载失败 ", "", R.drawable.ic_notify, 3568, progress, null, true);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                showToast("下载失败，请重试");
            }

            @Override
            public void onSuccess(File apkFile) {
                // Only an existing file counts as a success; a null file falls through to the
                // retry toast.
                if (apkFile != null && apkFile.exists()) {
                    UiUtil.showDownloadNotification(activity, apkName, "下载完成 ", "", R.drawable.ic_notify, 3568, 100, apkFile, true);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    CheckInstallPermissionActivity.start(activity, apkFile);
                } else {
                    showToast("下载的文件有问题，请重试");
                }

                // For forced updates the app closes after either outcome here, including a bad
                // file.
                if (version.getForce_cd().equals("1")) {
                    closeApp();
                }
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
