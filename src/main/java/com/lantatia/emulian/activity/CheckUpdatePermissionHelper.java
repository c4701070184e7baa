/*
 * Routes the update screen's storage permission flow. requestStoragePermission either starts the
 * download at once, shows a rationale, or asks the system. The activity must forward its
 * permission results to onRequestPermissionsResult, which chooses between downloading, the
 * settings dialog and the never-ask-again handler. Both paths share one request code and one
 * permission array, so a rationale's proceed and a direct request end in the same result branch.
 */
package com.lantatia.emulian.activity;

import android.Manifest;
import android.os.Build;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

/**
 * 处理 CheckUpdateActivity 的存储权限请求及结果
 */
final class CheckUpdatePermissionHelper {
    /**
     * This is the only code the result switch handles; any other code falls through and does
     * nothing.
     */
    private static final int REQUEST_CODE_STORAGE = 0;
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private CheckUpdatePermissionHelper() {
    }

    static void onRequestPermissionsResult(CheckUpdateActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                // With a target below API 23 the result array is not relied on. The real grant
                // state is checked instead, and a missing permission goes straight to the settings
                // dialog.
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M && !PermissionUtils
                        .hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
                    activity.showOpenSettingsDialog();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.downloadUpdate();
                } else {
                    // After a denial, no rationale being due means the user chose never ask again.
                    // In that case onStorageNeverAskAgain runs, while a plain denial gets the
                    // settings dialog.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                        activity.onStorageNeverAskAgain();
                    } else {
                        activity.showOpenSettingsDialog();
                    }
                }
                break;
        }
    }

    static void requestStoragePermission(CheckUpdateActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.downloadUpdate();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
            // The rationale callback holds the activity only weakly, so a pending rationale does
            // not keep a finished activity alive. If the activity has been collected, cancel and
            // proceed do nothing.
            activity.showPermissionRationale(new CheckUpdateRationaleCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
        }
    }

    private static final class CheckUpdateRationaleCallback implements PermissionRequest {
        private final WeakReference<CheckUpdateActivity> activityRef;

        private CheckUpdateRationaleCallback(CheckUpdateActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void cancel() {
            CheckUpdateActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.showOpenSettingsDialog();
        }

        @Override
        public void proceed() {
            CheckUpdateActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
        }
    }

}
