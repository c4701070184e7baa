/*
 * Base class for fragments that sets up context, runs the initialisation steps and reports pages
 * to analytics. onCreate stores the hosting activity as the context, and onViewCreated then runs
 * view setup, data loading and event wiring in that order when both auto flags are true. onResume
 * and onPause report page start and end under the same derived name. One toast and at most one
 * progress dialog are reused across calls. Subclasses that set imageViewBanner or emptyImage can
 * also load an image code or user info.
 */
package com.lantatia.emulian.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.utils.ImageUtils;
import com.lantatia.emulian.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * context and activityContext are both set to getActivity() in onCreate and are null before it
     * runs.
     */
    public Context context;
    protected Context activityContext;
    protected ImageView headerImage, emptyImage;
    protected CustomProgressDialog progressDialog = null;
    protected Toast toast = null;
    /**
     * Automatic setup in onViewCreated runs only if both this flag and autoInitViews are still
     * true at that point; a subclass turns them off before the view is created.
     */
    protected boolean autoInit = true; //onViewCreated中是否自动调用初始化方法
    protected boolean autoInitViews = true;
    protected Bitmap bitmap = null;
    /** 图形验证码的刷新按钮与图片（同 BaseActivity 的 imageBtn / imageSmsIv） */
    protected ImageView imageView, imageViewBanner;

    /**
     * By default this just forwards to initView, so a subclass may override either one.
     */
    protected void initViews(View v) {
        initView(v);
    }

    protected void initView(View v) {
    }

    protected void initEvents() {
    }

    protected void initData() {
    }

    /**
     * The no-argument form only calls initData; the loadData(Context) overload below is a separate
     * request path.
     */
    protected void loadData() {
        initData();
    }

    public void showToast(String text) {
        showToastWithDuration(text, Toast.LENGTH_SHORT);
    }

    protected void showToastRes(int text) {
        showToastWithDuration(context.getString(text), Toast.LENGTH_SHORT);
    }

    public void showProgress(String msg) {
        // Keeps a single dialog: any previous one is dismissed and unregistered before it is
        // replaced.
        if (progressDialog != null)
            dismissProgress();

        progressDialog = CustomProgressDialog.createDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        // This dialog can be closed by back or by touching outside it; showBlockingProgress
        // differs only in refusing outside touches.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    protected boolean hasProgressDialog() {
        return progressDialog != null;
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // The field is cleared after dismissing so that hasProgressDialog reports false and a
            // second dismiss does nothing.
            progressDialog.unRegister();
            progressDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activityContext = getActivity();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
        String className = getClass().getName();
        // The substring keeps the leading dot, so com.x.HomeFragment is reported as
        // ".HomeFragment", the same name onResume reports, so start and end match.
        className = className.substring(className.lastIndexOf("."));
        MobclickAgent.onPageEnd(className);
    }

    @Override
    public void onResume() {
        super.onResume();
        String className = getClass().getName();
        className = className.substring(className.lastIndexOf("."));
        MobclickAgent.onPageStart(className);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: views exist before data loading uses them, and events are wired last.
        if (autoInit && autoInitViews) {
            initViews(view);
            loadData();
            initEvents();
        }
    }

    public void showToast(String text, int duration) {
        showToastWithDuration(text, duration);
    }

    public void showToastWithDuration(String text, int duration) {
        // Reusing one Toast makes rapid calls replace the shown text instead of queuing several
        // toasts.
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
        } else {
            toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }

    public void showBlockingProgress(String msg) {
        if (progressDialog != null) {
            dismissProgress();
        }

        progressDialog = CustomProgressDialog.createDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        // Back still cancels it; only outside touches are ignored.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 加载图形验证码到 imageViewBanner（同 BaseActivity.getImageSms）
     */
    protected void loadImage(final Context context) {
        // Does nothing unless a subclass has assigned imageViewBanner.
        if (imageViewBanner == null) {
            return;
        }
        // The response is treated as a base64-encoded image and decoded straight into the banner
        // view.
        AuthApi.requestImageCode(context, AppCache.getDeviceId(), new ApiClient.Callback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                imageViewBanner.setImageBitmap(ImageUtils.decodeBase64Bitmap(response));
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                // On failure the error message is shown and the default image is put in place of
                // the code image.
                imageViewBanner.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img));
            }
        });
    }

    /**
     * 加载数据
     */
    protected void loadData(final Context context) {
        // Runs only when a subclass has set emptyImage; the callback gets this fragment and the
        // given context.
        if (emptyImage == null) return;

        AuthApi.getUserInfo(context, AppCache.getUserId(), new LoadDataCallback(this, context));
    }
}
