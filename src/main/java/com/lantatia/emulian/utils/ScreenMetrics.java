/*
 * Captures the screen width, height, density and status bar height once, from the application
 * context, and serves them from a lazily created singleton. The values are read only in the
 * private constructor, so later display changes are not reflected. The four static getters that
 * take a Context all ignore it and return the same instance.
 */
package com.lantatia.emulian.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lantatia.emulian.core.MainApplication;

import java.lang.reflect.Field;

/**
 * 屏幕尺寸相关的工具
 */

public class ScreenMetrics {
    private int screenHeight;
    private int screenWidth;
    private int statusBarHeight;
    private int contentHeight;
    /**
     * 屏幕密度（1dp 对应的像素数）
     */
    public float density;
    private static ScreenMetrics instance;
    private Resources resources;

    private ScreenMetrics() {
        // MainApplication.appContext must already be set when the first instance is built, because
        // the constructor reads it directly.
        resources = MainApplication.appContext.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
        try {
            // Reads the status bar dimension id by reflection on the platform's internal resource
            // class; if any step throws, statusBarHeight and contentHeight both stay 0 while
            // width, height and density keep their values.
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            Object obj = cls.newInstance();
            Field field = cls.getField("status_bar_height");
            int statusBarH = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = resources.getDimensionPixelSize(statusBarH);
            // Example: a 1920-pixel screen with a 63-pixel status bar gives a content height of
            // 1857.
            contentHeight = screenHeight - statusBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logInfo("--mScreenWdith---" + screenWidth + "---mScreenHeight-" + screenHeight);

    }

    public static ScreenMetrics getInstance() {
        if (instance == null) {
            synchronized (ScreenMetrics.class) {
                // The second null check inside the lock keeps two threads that both saw null from
                // building two instances.
                if (instance == null) {
                    instance = new ScreenMetrics();
                }
            }
        }
        return instance;
    }

    /**
     * 与 getInstance() 相同；context 不用于读取，屏幕尺寸来自 MainApplication.appContext
     */
    public static ScreenMetrics getInstance(Context context) {
        return getInstance();
    }

    public static ScreenMetrics get(Context context) {
        return getInstance();
    }

    public static ScreenMetrics from(Context context) {
        return getInstance();
    }

    public static ScreenMetrics getMetrics(Context context) {
        return getInstance();
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }
}
