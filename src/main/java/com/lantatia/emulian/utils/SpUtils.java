/*
 * Stores and reads simple values in one private preferences file named emulian_config. Every
 * getter and setter first calls initPrefs, so the shared prefs field is set from whichever context
 * arrives first and reused afterwards.
 */
package com.lantatia.emulian.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存基础的数据类型用sp
 */

public class SpUtils {

    private static SharedPreferences prefs;
    private static final String PREF_NAME = "emulian_config";

    public static void initPrefs(final Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    public static boolean getBoolean(Context context, String key, boolean d) {
        initPrefs(context);
        return prefs.getBoolean(key, d);
    }

    public static int getInt(Context context, String key, int d) {
        initPrefs(context);
        return prefs.getInt(key, d);
    }

    public static String getString(Context context, String key, String d) {
        initPrefs(context);
        return prefs.getString(key, d);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        initPrefs(context);
        // commit writes synchronously on the calling thread; a null value throws when unboxed into
        // the primitive boolean that putBoolean takes.
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        initPrefs(context);
        prefs.edit().putInt(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        initPrefs(context);
        prefs.edit().putString(key, value).commit();
    }
}
