package com.lantatia.emulian.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 设备信息.
 */
public class DeviceInfo {

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
