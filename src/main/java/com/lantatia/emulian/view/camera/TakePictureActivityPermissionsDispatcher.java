/*
 * Routes the CAMERA runtime permission for TakePictureActivity. NeedsPermissionCameraWithCheck
 * calls NeedsPermissionCamera if the permission is already held. Otherwise it shows the rationale
 * with a request object, or asks the system under request code 6. onRequestPermissionsResult
 * matches that code and maps the answer to starting the camera, showDenied or showNeverAskAgain.
 */
package com.lantatia.emulian.view.camera;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class TakePictureActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDSPERMISSIONCAMERA = 6;

  private static final String[] PERMISSION_NEEDSPERMISSIONCAMERA = new String[] {"android.permission.CAMERA"};

  private TakePictureActivityPermissionsDispatcher() {
  }

  static void NeedsPermissionCameraWithCheck(TakePictureActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSIONCAMERA)) {
      target.NeedsPermissionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSIONCAMERA)) {
        target.showRationale(new NeedsPermissionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSIONCAMERA, REQUEST_NEEDSPERMISSIONCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(TakePictureActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSIONCAMERA:
      // For apps targeting below API 23, a missing permission counts as denied before grantResults
      // are checked.
      if (target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSIONCAMERA)) {
        target.showDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.NeedsPermissionCamera();
      } else {
        // A refusal with no rationale to show means the system will no longer prompt, so the
        // Settings dialog is offered.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSIONCAMERA)) {
          target.showNeverAskAgain();
        } else {
          target.showDenied();
        }
      }
      break;
      default:
        break;
    }
  }

  private static final class NeedsPermissionCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog doesn't keep the activity alive; once it is
     * collected, proceed and cancel do nothing.
     */
    private final WeakReference<TakePictureActivity> weakTarget;

    private NeedsPermissionCameraPermissionRequest(TakePictureActivity target) {
      this.weakTarget = new WeakReference<TakePictureActivity>(target);
    }

    @Override
    public void proceed() {
      TakePictureActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSIONCAMERA, REQUEST_NEEDSPERMISSIONCAMERA);
    }

    @Override
    public void cancel() {
      TakePictureActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
