/*
 * Lazily creates one shared instance bound to MainApplication.appContext and hands boolean reads
 * and writes to SpUtils with that context. getInstance is synchronized, so concurrent first calls
 * still make a single instance. The first call fixes the context for the life of the process, so
 * it must come after appContext is set.
 */
package com.lantatia.emulian.utils;

import android.content.Context;

import com.lantatia.emulian.core.MainApplication;

/**
 * 以单例方式读写 SpUtils 的偏好设置（同一个文件），用应用的 Context
 */
public class SharedPrefsHelper {

    private static SharedPrefsHelper instance;
    private final Context context;

    private SharedPrefsHelper(Context context) {
        this.context = context;
    }

    /**
     * 需要 MainApplication.appContext 已设置
     */
    public static synchronized SharedPrefsHelper getInstance() {
        // The instance is built on first use and cached in a static field, so later calls reuse
        // the same context.
        if (instance == null) {
            instance = new SharedPrefsHelper(MainApplication.appContext);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        SpUtils.putBoolean(context, key, value);
    }

    /**
     * 没有存过时为 false
     */
    public boolean getBoolean(String key) {
        return SpUtils.getBoolean(context, key, false);
    }
}
