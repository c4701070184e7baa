/*
 * Static UI helpers for the soft keyboard, double-tap filtering, progress dialogs, the translucent
 * status bar and a download-progress notification. isFastClick and the notification keep state in
 * static fields shared by every caller in the process. The notification is built from
 * MainApplication.appContext, so that must be set before showDownloadNotification is called. Its
 * layout shows the app name, a state text and a progress bar from 0 to 100, and posting again with
 * the same status replaces the earlier notification.
 */
package com.lantatia.emulian.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.view.CustomProgressDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class UiUtil {
    private static Notification notification;
    /**
     * Time of the last click isFastClick accepted; it is shared by all callers, so one tap blocks
     * taps anywhere for 800 ms.
     */
    private static long lastClickTime;

    public static void hideKeyboard(Activity act) {
        try {
            // The focused view supplies the window token; with nothing focused the method does
            // nothing.
            View focusView = act.getCurrentFocus();
            if (focusView != null) {
                ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // E.g. a click accepted at 1000 ms and a tap at 1500 ms gives 500, under 800, so true and
        // lastClickTime stays 1000. A tap at 1900 ms gives 900, so false and 1900 is stored. A
        // zero or negative gap counts as a new click.
        if (0 < time - lastClickTime && time - lastClickTime < 800) {
            return true;
        } else {
            lastClickTime = time;
        }
        return false;
    }

    public static CustomProgressDialog createProgressDialog(Context context, String message) {
        CustomProgressDialog dialog = CustomProgressDialog.createDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity act, boolean on) {
        Window win = act.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only this bit, leaving other window flags as they were; setAttributes
        // applies the change.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static void showDownloadNotification(Context context, String notifyTitle, String downloadState,
                                                String notifyMessage, int id, int status, int progress, File currentFile, boolean autoCancel) {
        // All system services, strings and resources come from this application context.
        final Context ctx = MainApplication.appContext;
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW lets the notification show without sound, and vibration is switched
            // off for the channel too.
            NotificationChannel notificationChannel = new NotificationChannel("1", "Channel1",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            nm.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(ctx, "1");
            builder.setSmallIcon(id).setContentText(notifyMessage).setContentTitle(ctx.getString(R.string.app_name))
                    .setAutoCancel(autoCancel);
            builder.setDefaults(0);
            notification = builder.build();
        } else {
            // Before Android 8 the older constructor is used, and status is passed as its when
            // timestamp.
            notification = new Notification(id, notifyMessage, status);
        }

        // Auto-cancel removes it when tapped; otherwise the ongoing flag keeps it from being
        // swiped away.
        if (autoCancel) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.notification_view_layout);
        contentView.setTextViewText(R.id.notificationTitle, ctx.getString(R.string.app_name));
        contentView.setTextViewText(R.id.downlaod_state, downloadState);
        contentView.setTextViewText(R.id.notificationPercent, progress + "%");
        // The maximum is 100, so progress is read as a percentage; false makes the bar
        // determinate.
        contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);
        notification.contentView = contentView;

        Intent intent = null;
        if (currentFile != null) {
            intent = new Intent();
        } else {
            intent = new Intent();
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse and refresh the same
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;

        // status is also the notification id, so calls with the same status update one
        // notification in place.
        nm.notify(status, notification);
    }

    public static void showKeyboard(final Activity act) {
        try {
            final Timer timer = new Timer();
            // Waits 100 ms, then toggleSoftInput shows the keyboard if hidden or hides it if
            // shown; the timer cancels itself after that single run so its thread ends.
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    timer.cancel();
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
