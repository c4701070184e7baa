/*
 * Opens the system dialer with a trimmed number already filled in, using ACTION_DIAL, so the user
 * still presses call. call and callPhone pass their arguments to dial unchanged.
 */
package com.lantatia.emulian.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 打电话：打开系统拨号界面并填好号码，由用户按拨出（应用没有 CALL_PHONE 权限）
 */
public class PhoneUtils {

    /**
     * 号码为空时什么也不做
     */
    public static void dial(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // Starting an activity from a non-Activity context such as the application context needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void call(Context context, String phone) {
        dial(context, phone);
    }

    public static void callPhone(Context context, String phone) {
        dial(context, phone);
    }
}
