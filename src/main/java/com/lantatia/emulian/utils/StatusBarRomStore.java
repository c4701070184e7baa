/*
 * Persists the system type used for light status bar handling through SpUtils under one key;
 * getRomType returns ROM_ANDROID_NATIVE until setRomType has stored a value.
 */
package com.lantatia.emulian.utils;

import android.content.Context;

/**
 * 记录支持浅色状态栏的系统类型
 */
public class StatusBarRomStore {

    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_ANDROID_NATIVE = "ANDROID_NATIVE";
    public static final String KEY_STATUS_BAR_ROM = "lightStatusBarAvailableRomType";

    /**
     * 获取当前系统的类型
     */
    public static String getRomType(Context context) {
        return SpUtils.getString(context, KEY_STATUS_BAR_ROM, ROM_ANDROID_NATIVE);
    }

    /**
     * 设置当前系统的类型
     */
    public static void setRomType(Context context, String rom) {
        // Any string is stored as given, with no check against the three ROM constants.
        SpUtils.putString(context, KEY_STATUS_BAR_ROM, rom);
    }
}
