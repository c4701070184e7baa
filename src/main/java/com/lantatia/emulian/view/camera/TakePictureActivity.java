/*
 * Full-screen camera screen that captures one photo and returns its file path. Callers launch it
 * through startForResult, optionally with a card type id and prompt text, which initViews hands to
 * the RectCardView overlay. Every resume runs the CAMERA permission flow, whose handlers start the
 * camera, explain the request, or close the screen. The capture button triggers
 * CameraView.takePicture, and mCallback decodes the bytes and writes a JPEG to the cache directory
 * on a shared background thread. Back on the UI thread, it returns the downsampled file's path
 * under TAKE_PICTURE_RESULT with RESULT_OK.
 */
package com.lantatia.emulian.view.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.picker.clip.util.BitmapUtils;
import com.lantatia.emulian.utils.CacheDirManager;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.view.camera.camera.CameraView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pairs with TakePictureActivityPermissionsDispatcher, which calls the CAMERA-annotated methods
 * below; they are package-private so it can reach them.
 */
@RuntimePermissions
public class TakePictureActivity extends BaseActivity {
    private CameraView mCameraView;
    private RectCardView mRect;
    /**
     * Extras read by initViews; the type id becomes RectCardView's certCardId.
     */
    public static final String KEY_TYPE_ID="key_type_id";
    public static final String KEY_TEXT="key_text";

    private Handler mBackgroundHandler;
    /**
     * Set on the background thread when the file name is chosen, and read on the UI thread in
     * takePictureResult.
     */
    private String imgPath;
    /**
     * Result extra key holding the saved JPEG's path.
     */
    public static final String TAKE_PICTURE_RESULT="take_picture_result";

    /**
     * Starts one HandlerThread on first use and reuses it, so saves from successive shots run one
     * at a time in post order. onDestroy quits it and clears the field.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * The overloads without type and text leave both extras absent, so the overlay keeps its
     * defaults.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), TakePictureActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
    public static void startForResult(Fragment fragment, int requestCode, int typeId, String text) {
        Intent intent = new Intent(fragment.getActivity(), TakePictureActivity.class);
        intent.putExtra(KEY_TYPE_ID,typeId);
        intent.putExtra(KEY_TEXT,text);
        fragment.startActivityForResult(intent, requestCode);
    }
    public static void startForResult(Activity activity, int requestCode, int typeId, String text) {
        Intent intent = new Intent(activity, TakePictureActivity.class);
        intent.putExtra(KEY_TYPE_ID,typeId);
        intent.putExtra(KEY_TEXT,text);
        activity.startActivityForResult(intent, requestCode);
    }
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TakePictureActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData() {
        findViewById(R.id.take_picture).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // -1 marks a missing type id. A real type and non-empty text are both needed, or the
        // overlay keeps its defaults. mRect comes from findViews, which must run before this.
        int typeId=getIntent().getIntExtra(KEY_TYPE_ID,-1);
        String text=getIntent().getStringExtra(KEY_TEXT);
        if (typeId==-1 || TextUtils.isEmpty(text)){
            return;
        }
        mRect.invalidate(typeId,text);
    }

    @Override
    protected void findViews() {
        mCameraView= findViewById(R.id.camera);
        mRect= findViewById(R.id.rect);
        if (mCameraView != null) {
            mCameraView.addCallback(mCallback);
        }
    }

    @Override
    protected void setContentView() {
        View decorView = getLayoutInflater().inflate(R.layout.activity_take_picture, null);
        // Requested before setContentView, since Android needs window features set before the
        // content view.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewCompat.setFitsSystemWindows(decorView, false);
        Window window = getWindow();
        // API 21+ hides the status and navigation bars in immersive mode and makes them
        // transparent; 19 and 20 only make them translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //21版本
            int option =  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //19版本
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Applied on every version, so the display stays on while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(decorView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.take_picture:
                if (mCameraView != null) {
                    toast("正在拍照");
                    // Capture is asynchronous; the photo arrives in mCallback.onPictureTaken.
                    mCameraView.takePicture();
                }
                break;
            case R.id.close:
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely (API 18+) still runs messages already due, while quit drops every pending
        // one, so a save posted just before closing may never run on older devices.
        if (mBackgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }
    }

    @Override
    public void onPause() {
        // The camera stops on every pause and is started again through the permission path in
        // onResume.
        mCameraView.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result on so the dispatcher can route it by request code to the
        // matching handler.
        TakePictureActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, which also restarts the camera after returning from the Settings
        // page.
        TakePictureActivityPermissionsDispatcher.NeedsPermissionCameraWithPermissionCheck(TakePictureActivity.this);
    }

    /**
     * 拍照后拿到照片的地址
     */
    private CameraView.Callback mCallback
            = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            LogUtils.logDebug(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            LogUtils.logDebug(TAG, "onCameraClosed");
        }

        /**
         * 拍照结束回调方法
         * @param rotateDegrees 图片旋转角度
         */
        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data, int rotateDegrees) {
            // A null buffer ends the callback with no toast and no result.
            if (data == null) {
                return;
            }
            Bitmap srcBitmap= BitmapFactory.decodeByteArray(data, 0, data.length);
            // Only a 90-degree report with a landscape bitmap is rotated. For example, 4000x3000
            // with rotateDegrees 90 goes through rotateBitmap, while 3000x4000, or any other
            // angle, is kept as decoded.
            if (rotateDegrees==90&&srcBitmap.getWidth()>srcBitmap.getHeight()){
                srcBitmap=BitmapUtils.rotateBitmap(srcBitmap,90);
            }
            final Bitmap bitmap=srcBitmap;
            // Decoding and rotation stay on the callback's thread; only the file write moves to
            // the background handler.
            getBackgroundHandler().post(new Runnable() {

                @Override
                public void run() {
                    // A millisecond timestamp gives each shot its own file in the cache directory.
                    imgPath=CacheDirManager.getInstance().getCachePath()+System.currentTimeMillis()+".jpeg";
                    BufferedOutputStream os=null;
                    boolean written=false;
                    try {
                        os = new BufferedOutputStream(new FileOutputStream(imgPath));
                        // Quality 100. written turns true only if compress and flush both return
                        // without an IOException.
                        bitmap.compress(Bitmap.CompressFormat.JPEG,100,os);
                        os.flush();
                        written=true;
                    } catch (IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast("拍照失败");
                            }
                        });
                    }finally {
                        // Cleanup happens only when the file was opened. A successful close after
                        // a full write is the only path to the success toast and the result.
                        if (os!=null){
                            bitmap.recycle();
                            try {
                                os.close();
                                if (written) runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast("拍照成功");
                                        takePictureResult();
                                    }
                                });
                            } catch (IOException e) {
                                // A failed close counts as failure even after a full write, and no
                                // result is returned.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast("拍照失败");
                                    }
                                });
                            }
                        }

                    }
                }
            });

        }

    };
    /**
     * Called on the UI thread after a successful save. Replaces imgPath with the path
     * BitmapUtils.saveDownsampled returns for 1080, returns it as TAKE_PICTURE_RESULT with
     * RESULT_OK, and closes. With an empty path nothing is set and the screen stays open.
     */
    private void takePictureResult(){
        Intent intent = new Intent();
        if(!TextUtils.isEmpty(imgPath)){
            imgPath=BitmapUtils.saveDownsampled(imgPath,1080);
            intent.putExtra(TAKE_PICTURE_RESULT, imgPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void NeedsPermissionCamera() {
        mCameraView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCameraView.start();
            }
        },100);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationale(final PermissionRequest request) {
        DialogUtils.showTipDialog(mContext,
                "示例应用要使用您的相机权限",
                "禁止将无法拍照",
                "允许",
                "拒绝",
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        request.cancel();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        request.proceed();
                    }
                });
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDenied() {
        finish();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskAgain() {
        DialogUtils.showTipDialog(mContext,
                "无法访问相机功能",
                "请点击“设置”-“权限”-打开“相机”权限",
                "设置",
                "取消",
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(android.net.Uri.parse("package:"
                                + getPackageName())); // 根据包名打开对应的设置界面
                        startActivityForResult(intent, 101);
                        dialog.dismiss();
                    }
                });
    }
}
