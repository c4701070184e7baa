/*
 * Builds a small dialog in code with a spinner and an optional message, and ties its life to the
 * Activity found behind the given context. createDialog sets up the window, builds the views and
 * registers an application-wide lifecycle callback. When that Activity is destroyed, the callback
 * dismisses a showing dialog and unregisters itself. If no Activity is found behind the context,
 * no callback is registered.
 */
package com.lantatia.emulian.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框：圆角深色框里一个转圈和一行提示文字。
 * createDialog 时向 Application 注册 Activity 生命周期回调，所属 Activity 销毁时自动关闭，
 * 避免窗口泄漏；用完调用 unRegister() 取消注册。
 */
public class CustomProgressDialog extends Dialog {

    private TextView messageText;
    private Activity ownerActivity;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context) {
        // The constructor is private, so every instance goes through this setup.
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        // Must come before setContentView in initViews, because Android rejects window feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.initViews(context);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background leaves only the rounded dark box visible, and a
            // 0.2 dim lightly darkens what is behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().gravity = Gravity.CENTER;
            window.setDimAmount(0.2f);
        }
        dialog.register(context);
        return dialog;
    }

    private void initViews(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // dp sizes converted to px; at density 2 this gives 36px padding and a 220px minimum
        // width.
        int padding = (int) (18 * density);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth((int) (110 * density));
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0xCC, about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        int size = (int) (36 * density);
        root.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageText.setGravity(Gravity.CENTER);
        // Stays hidden until setMessage receives non-empty text.
        messageText.setVisibility(View.GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (10 * density);
        root.addView(messageText, textParams);
        setContentView(root);
    }

    /**
     * An empty or null message hides the text line.
     */
    public void setMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    private void register(Context context) {
        ownerActivity = findActivity(context);
        if (ownerActivity == null) {
            return;
        }
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // The callback hears about every Activity in the application, so it acts only on
                // the owner, matched by identity.
                if (activity == ownerActivity) {
                    if (isShowing()) {
                        dismiss();
                    }
                    // Unregistering here stops the application from holding this callback, and
                    // through it the dialog, after the owner is gone.
                    unRegister();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        };
        ownerActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Removes the lifecycle callback registered by createDialog. Safe to call more than once.
     */
    public void unRegister() {
        // After the first call both fields are null, so later calls skip the unregister step.
        if (ownerActivity != null && lifecycleCallbacks != null) {
            ownerActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        lifecycleCallbacks = null;
        ownerActivity = null;
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a theme wrapper around an Activity, until an
        // Activity is found. A base context that is not a wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
