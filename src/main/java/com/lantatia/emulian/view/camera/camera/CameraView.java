/*
 * Shows a live camera preview in a TextureView child and captures JPEG stills with the
 * android.hardware.Camera API. The camera used is the first back-facing one, or camera 0 if none
 * faces back. start() opens the camera, sets orientation, preview and picture sizes and focus, and
 * starts the preview if the surface exists; otherwise the surface listener starts it when the
 * surface appears. The previewing and takingPicture flags gate startPreview, stopPreview and
 * takePicture, and every registered Callback hears about open, close and each picture. Detaching
 * the view calls stop(), which releases the camera.
 */
package com.lantatia.emulian.view.camera.camera;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 后置摄像头预览和拍照（android.hardware.Camera）。start() 打开相机并开始预览，stop() 释放相机，
 * takePicture() 拍一张 JPEG，通过 Callback.onPictureTaken 交回数据和需要旋转的角度。
 * 需要调用方先获得 CAMERA 权限。
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout {

    /**
     * Camera events; override the ones needed. They arrive on the main thread.
     */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        /**
         * @param data          JPEG data
         * @param rotateDegrees clockwise degrees the picture must be turned to stand upright
         */
        public void onPictureTaken(CameraView cameraView, byte[] data, int rotateDegrees) {
        }
    }

    /**
     * Listeners are kept in registration order; addCallback skips null and duplicates.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    private final TextureView textureView;
    private Camera camera;
    /**
     * Stays -1 until start() finds a camera; it is later read to look up that camera's
     * orientation.
     */
    private int cameraId = -1;
    private int displayOrientation;
    private boolean previewing;
    /**
     * Set while a capture is pending, so a second takePicture is ignored. It is cleared by the
     * picture callback, a failed takePicture call or stop().
     */
    private boolean takingPicture;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Covers the case where start() ran before the surface existed; startPreview
                // ignores the call if the camera is not open.
                startPreview();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                stopPreview();
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void addCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Opens the back camera (or the first one) and starts the preview once the view's surface is
     * ready. Does nothing if the camera is already open or cannot be opened.
     */
    public void start() {
        if (camera != null) {
            return;
        }
        cameraId = findBackCamera();
        if (cameraId < 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        setupParameters();
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
        startPreview();
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void stop() {
        if (camera == null) {
            return;
        }
        stopPreview();
        // The preview stops before release. camera is set to null so that start() can reopen it.
        camera.release();
        camera = null;
        takingPicture = false;
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    /**
     * Takes a picture; ignored while the preview is not running or a picture is being taken.
     */
    public void takePicture() {
        if (camera == null || !previewing || takingPicture) {
            return;
        }
        takingPicture = true;
        // The rotation is worked out when the picture is requested, from the display rotation at
        // that moment.
        final int rotation = pictureRotation();
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    takingPicture = false;
                    for (Callback callback : callbacks) {
                        callback.onPictureTaken(CameraView.this, data, rotation);
                    }
                    // The preview stops after a capture; resume it unless the camera was closed.
                    if (camera != null) {
                        // startPreview returns early while previewing is true, so the flag is
                        // cleared first.
                        previewing = false;
                        startPreview();
                    }
                }
            });
        } catch (RuntimeException e) {
            takingPicture = false;
        }
    }

    private int findBackCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // Falls back to camera 0 when none faces back, and to -1 when the device reports no
        // cameras, which makes start() give up.
        return count > 0 ? 0 : -1;
    }

    private void setupParameters() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = displayRotationDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the angle is reversed: orientation 270 with display
            // rotation 0 gives (360 - 270) % 360 = 90.
            displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Example: a back sensor at 90 degrees gives 90 in portrait (rotation 0), and (90 - 90
            // + 360) % 360 = 0 in landscape (rotation 90).
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);

        Camera.Parameters params = camera.getParameters();
        Camera.Size previewSize = choosePreviewSize(params.getSupportedPreviewSizes());
        if (previewSize != null) {
            params.setPreviewSize(previewSize.width, previewSize.height);
        }
        Camera.Size pictureSize = largest(params.getSupportedPictureSizes());
        if (pictureSize != null) {
            params.setPictureSize(pictureSize.width, pictureSize.height);
        }
        // Continuous-picture focus is preferred and plain auto focus is the fallback. If neither
        // is listed, the focus mode is left unset.
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        try {
            camera.setParameters(params);
        } catch (RuntimeException e) {
            // Some devices reject a combination; the camera keeps its defaults then.
        }
    }

    /**
     * The preview size closest in aspect ratio to the view (sizes are landscape), largest first.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // start() may run before layout, when width and height are 0, so the screen size stands
        // in. The ratio is long side over short side, to match the landscape camera sizes.
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        float target = (float) Math.max(w, h) / Math.min(w, h);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - target);
            // A size wins only if its ratio error is more than 0.01 smaller, or within 0.01 with a
            // larger area. Example for a 1080x1920 view (target 1.78): 1920x1080 and 1280x720 both
            // match, and 1920x1080 wins by area, while 640x480 (ratio 1.33) loses.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Picks the largest size by pixel count; the result is null when the list is null
                // or empty, and then setupParameters keeps the default picture size.
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }

    private void startPreview() {
        // Returns when there is no camera, a preview is already running or there is no surface
        // yet; the surface listener calls again when the surface appears.
        if (camera == null || previewing || !textureView.isAvailable()) {
            return;
        }
        try {
            camera.setPreviewTexture(textureView.getSurfaceTexture());
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            previewing = false;
        }
    }

    private void stopPreview() {
        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                // Already stopped.
            }
        }
        previewing = false;
    }

    private int pictureRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = displayRotationDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a back sensor at 90 degrees held in portrait (0) needs the JPEG turned 90
            // degrees clockwise; a front sensor at 270 in portrait gives 270.
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private int displayRotationDegrees() {
        Activity activity = findActivity(getContext());
        // Without an Activity in the context chain, rotation 0 is assumed.
        int rotation = activity == null ? Surface.ROTATION_0
                : activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Activity findActivity(Context context) {
        // Walks down ContextWrapper base contexts, since the view's context may wrap the Activity,
        // and returns null at the first context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the camera whenever the view leaves its window, so the owner does not have to
        // call stop() in that case.
        stop();
        super.onDetachedFromWindow();
    }
}
