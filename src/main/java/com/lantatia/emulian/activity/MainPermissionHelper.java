/*
 * Runs MainActivity's location and storage permission flows with the same three-way pattern. A
 * grant that is already held calls straight into the activity, and a due rationale is shown with a
 * callback that can re-request. Otherwise the system dialog opens under a per-permission request
 * code. The activity must pass its results to onRequestPermissionsResult, which tells the two
 * flows apart only by those codes. Location denials go to onLocationPermissionDenied or
 * showNeverAskAgain; storage denials go to showPermissionSettingsDialog or
 * onStoragePermissionDenied.
 */
package com.lantatia.emulian.activity;

import android.Manifest;
import android.os.Build;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

/**
 * 处理 MainActivity 的定位与存储权限请求及结果
 */
final class MainPermissionHelper {

    /**
     * Codes 1 and 2 differ from the other helpers' 0, 3 and 4, and a code outside this pair passes
     * through the switch with no effect.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_STORAGE = 2;
    /**
     * Only fine location is listed, so a grant of coarse location alone does not count as held.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private MainPermissionHelper() {
    }

    /**
     * When both storage permissions are already held, the activity's own requestStoragePermission
     * is called directly. It is the same call made after the system grants them.
     */
    static void requestStoragePermission(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.requestStoragePermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
            activity.showStorageRationale(new MainStorageRationaleCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    static void requestLocationPermission(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.startLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
            activity.showLocationRationale(new MainLocationRationaleCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

    /**
     * The two branches map denials differently. For storage, never ask again goes to
     * onStoragePermissionDenied and a plain denial to the settings dialog. For location, a plain
     * denial goes to onLocationPermissionDenied and never ask again to showNeverAskAgain.
     */
    static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                // targetSdkVersion 低于 23 且未获得定位权限
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M && !PermissionUtils
                        .hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
                    activity.onLocationPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // 定位权限被合法授权，开始定位
                    activity.startLocation();
                } else {
                    // 被拒绝了
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
                        // 被拒绝并且点击了 NeverAskAgain
                        activity.showNeverAskAgain();
                    } else {
                        // 仅仅是被拒绝
                        activity.onLocationPermissionDenied();
                    }
                }
                break;
            case REQUEST_STORAGE:
                // targetSdkVersion 低于 23 且未获得存储权限
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
                    activity.showPermissionSettingsDialog();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // 存储权限被合法授权
                    activity.requestStoragePermission();
                } else {
                    // 被拒绝了
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                        // 被拒绝并且点击了 NeverAskAgain
                        activity.onStoragePermissionDenied();
                    } else {
                        // 仅仅是被拒绝
                        activity.showPermissionSettingsDialog();
                    }
                }
                break;
        }
    }

    /**
     * Both rationale callbacks keep only a weak reference, so a shown rationale does not hold a
     * destroyed activity; once it is collected, cancel and proceed return without effect. proceed
     * re-issues the same request code as the direct path, so its outcome lands in the same result
     * branch.
     */
    private static final class MainStorageRationaleCallback implements PermissionRequest {
        private final WeakReference<MainActivity> activityRef;

        private MainStorageRationaleCallback(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void cancel() {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Dismissing the storage rationale leads to the settings dialog rather than to a
            // denial callback.
            activity.showPermissionSettingsDialog();
        }

        @Override
        public void proceed() {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    private static final class MainLocationRationaleCallback implements PermissionRequest {
        private final WeakReference<MainActivity> activityRef;

        private MainLocationRationaleCallback(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void cancel() {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Dismissing the location rationale is handled like a plain denial.
            activity.onLocationPermissionDenied();
        }

        @Override
        public void proceed() {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

}
