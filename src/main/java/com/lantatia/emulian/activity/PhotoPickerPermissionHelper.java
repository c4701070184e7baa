/*
 * Runs PhotoPickerActivity's camera and storage permission flows. Each request method either calls
 * the activity's granted handler at once, shows a rationale whose callback can re-request, or
 * opens the system dialog under its own code. The activity must forward permission results to
 * onRequestPermissionsResult, which uses codes 3 and 4 to pick the flow and then routes to a
 * granted, denied or never-ask-again handler. Camera outcomes go to NeedsPermissionCamera,
 * showDenied and showNeverAskAgain. Storage outcomes go to onWriteStoragePermitted,
 * onWriteStorageDenied and onWriteStorageNeverAskAgain.
 */
package com.lantatia.emulian.activity;

import android.Manifest;
import android.os.Build;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

/**
 * 处理 PhotoPickerActivity 的相机与存储权限请求及结果
 */
final class PhotoPickerPermissionHelper {
    private static final int REQUEST_STORAGE = 3;
    private static final int REQUEST_CAMERA = 4;
    /**
     * Storage here asks for write access only, unlike the write-plus-read pair in the other
     * helpers, so a held write grant is enough to skip the request.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    private PhotoPickerPermissionHelper() {
    }

    /**
     * An existing camera grant calls NeedsPermissionCamera directly, the same handler that a later
     * system grant reaches.
     */
    static void requestCameraPermission(PhotoPickerActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.NeedsPermissionCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
            activity.showRationale(new PhotoCameraRationaleCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    static void requestStoragePermission(PhotoPickerActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.onWriteStoragePermitted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
            activity.showStorageRationale(new PhotoStorageRationaleCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    static void onRequestPermissionsResult(PhotoPickerActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                // For targets below API 23 the grant array is not relied on and the actual state
                // is read instead. A missing write permission then counts as a plain denial, not
                // as never ask again.
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
                    // targetSdkVersion 低于 23 且未获得权限
                    activity.onWriteStorageDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // 合法授权
                    activity.onWriteStoragePermitted();
                } else {
                    // 是否“不再询问”
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                        // No rationale being due after a denial means never ask again was chosen,
                        // so the activity gets this separate handler instead of
                        // onWriteStorageDenied.
                        activity.onWriteStorageNeverAskAgain();
                    } else {
                        activity.onWriteStorageDenied();
                    }
                }
                break;
            case REQUEST_CAMERA:
                // Camera follows the same rule: an old target without the permission goes to
                // showDenied.
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
                    // targetSdkVersion 低于 23 且未获得权限
                    activity.showDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // 合法授权
                    activity.NeedsPermissionCamera();
                } else {
                    // 是否“不再询问”
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                        activity.showNeverAskAgain();
                    } else {
                        activity.showDenied();
                    }
                }
                break;
        }
    }

    /**
     * The weak reference lets the activity be collected while a rationale is pending; if it has
     * been, cancel and proceed do nothing. Cancelling maps to showDenied, and proceed reuses
     * REQUEST_CAMERA so its result reaches the camera branch.
     */
    private static final class PhotoCameraRationaleCallback implements PermissionRequest {
        private final WeakReference<PhotoPickerActivity> activityRef;

        private PhotoCameraRationaleCallback(PhotoPickerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void cancel() {
            PhotoPickerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.showDenied();
        }

        @Override
        public void proceed() {
            PhotoPickerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    /**
     * Same shape for storage: cancelling counts as a denial, and proceed reuses REQUEST_STORAGE.
     */
    private static final class PhotoStorageRationaleCallback implements PermissionRequest {
        private final WeakReference<PhotoPickerActivity> activityRef;

        private PhotoStorageRationaleCallback(PhotoPickerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void cancel() {
            PhotoPickerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onWriteStorageDenied();
        }

        @Override
        public void proceed() {
            PhotoPickerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

}
