/*
 * Receives an apk File through an intent extra and starts the system package installer for it as
 * soon as initData runs. On Android 8.0 and later, if the app may not yet request package
 * installs, a dialog offers the unknown-sources settings screen instead. Returning from that
 * screen (request 201) calls installApk again, so the check repeats until it passes or the user
 * cancels. On Android 7.0 and later the file is shared through a FileProvider content URI with a
 * read grant; older versions pass a plain file URI. A permission result for request 200 either
 * retries the install or opens the same settings screen.
 */
package com.lantatia.emulian.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;

import java.io.File;

/**
 * 检测是否有安装apk权限
 */

public class CheckInstallPermissionActivity extends BaseActivity {

    /**
     * Extra key that start() writes and initData reads back; both sides must use this constant.
     */
    private static final String KEY_FILE = "keyfile";
    /**
     * Set once in initData from the launching intent, before installApk first runs.
     */
    private File apkFile;

    /**
     * From Android 8.0 on, this app must be allowed as an unknown-app source before it can
     * install. If it is not, a dialog is shown and nothing is installed. installApk() runs again
     * after returning from settings (code 201).
     */
    private void installApk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // False while the user has not allowed this app to install unknown apps; the dialog
            // path then runs instead of the installer.
            boolean canRequest = getPackageManager().canRequestPackageInstalls();
            if (!canRequest) {
                //未允许安装
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setIcon(R.drawable.icon_login_logo)
                        .setMessage("出于安全考虑，已禁止您的手机安装来自此来源的未知应用")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the unknown-sources settings screen. Request code 201 is
                                // matched in onActivityResult.
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 201);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                // Tapping outside only closes the dialog, as the cancel button does; neither path
                // retries the install.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                // Nothing is installed on this path; a retry happens only when the settings screen
                // returns with code 201.
                return;
            }
        }

        Intent installIntent = new Intent();
        // NEW_TASK opens the installer in its own task.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // From Android 7.0, file URIs may not be handed to other apps, so a content URI is
            // built; the authority string must match the FileProvider registered for this app.
            uri = FileProvider.getUriForFile(CheckInstallPermissionActivity.this, getPackageName() + ".fileprovider", apkFile);
            // Gives the installer temporary read access to the content URI, which it could not
            // open otherwise.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // This archive MIME type routes the VIEW intent to the package installer.
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(installIntent);
    }

    /**
     * The File travels as a Serializable extra; the install attempt starts as soon as the new
     * activity runs initData.
     */
    public static void start(Context context, File file) {
        Intent intent = new Intent(context, CheckInstallPermissionActivity.class);
        intent.putExtra(KEY_FILE, file);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_check_install_permission);

    }

    @Override
    protected void findViews() {


    }

    @Override
    protected void initData() {
        apkFile = (File) getIntent().getSerializableExtra(KEY_FILE);
        installApk();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the settings screen, including a back press, triggers a fresh check; if
        // installs are still not allowed, the dialog appears again.
        if (requestCode == 201) {
            installApk();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // If the first result is a grant, the install is retried. An empty or denied result sends
        // the user to unknown-sources settings, whose return is handled through code 201.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installApk();
            } else {
                //去设置界面
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 201);
            }

        }
    }
}
