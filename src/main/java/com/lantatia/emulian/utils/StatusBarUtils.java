/*
 * Sets how an activity's status bar looks: transparent with content drawn beneath it, top padding
 * for the app bar, and light mode with dark icons. On API 23 and above light mode uses
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. MIUI and Flyme also get their own window flags through
 * reflection, and the ROM type found is kept in StatusBarRomStore so later calls skip probing.
 * paddedViews is a weak set that makes each view get the padding once without keeping the view
 * alive. The other public methods are aliases of setStatusBarLightModeAuto,
 * setTranslucentStatusBar or setStatusBarPadding.
 */
package com.lantatia.emulian.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 状态栏：透明（内容延伸到状态栏下）和浅色模式（深色的状态栏文字、图标）。
 * 各方法的 boolean 参数为 true 时是浅色模式，即深色文字，用在白色标题栏上；false 为白色文字。
 */
public class StatusBarUtils {

    /**
     * 已经加过状态栏高度 padding 的 View，避免重复加
     */
    private static final Set<View> paddedViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * 设置浅色模式，按系统自动选择做法：6.0 及以上用系统标志；更低版本试 MIUI、Flyme 的接口，
     * 试成功的系统类型记在 StatusBarRomStore 里。
     */
    public static void setStatusBarLightModeAuto(boolean lightMode, Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        // When the stored ROM is MIUI or Flyme, its own flag is applied first on every API level,
        // before the standard flag below.
        String rom = StatusBarRomStore.getRomType(activity);
        if (StatusBarRomStore.ROM_MIUI.equals(rom)) {
            setMiuiLightMode(window, lightMode);
        } else if (StatusBarRomStore.ROM_FLYME.equals(rom)) {
            setFlymeLightMode(window, lightMode);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Only the light-status-bar bit is changed; every other visibility bit is read and
            // written back as it was.
            int flags = decor.getSystemUiVisibility();
            if (lightMode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        } else if (StatusBarRomStore.ROM_ANDROID_NATIVE.equals(rom)) {
            if (setMiuiLightMode(window, lightMode)) {
                StatusBarRomStore.setRomType(activity, StatusBarRomStore.ROM_MIUI);
            } else if (setFlymeLightMode(window, lightMode)) {
                StatusBarRomStore.setRomType(activity, StatusBarRomStore.ROM_FLYME);
            }
        }
    }

    /**
     * true 为深色状态栏文字
     */
    public static void setDarkStatusBarText(boolean dark, Activity activity) {
        setStatusBarLightModeAuto(dark, activity);
    }

    public static void setDarkMode(boolean dark, Activity activity) {
        setStatusBarLightModeAuto(dark, activity);
    }

    public static void setLightStatusBar(boolean light, Activity activity) {
        setStatusBarLightModeAuto(light, activity);
    }

    public static void setStatusBar(boolean light, Activity activity) {
        setStatusBarLightModeAuto(light, activity);
    }

    /**
     * 状态栏透明，界面内容从屏幕顶端开始绘制；不改变浅色模式
     */
    public static void setTranslucentStatusBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        // A set FLAG_TRANSLUCENT_STATUS makes the system draw its own scrim, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // ORing keeps the bits already set, including the light-status-bar bit, which is how light
        // mode survives. LAYOUT_FULLSCREEN draws content under the status bar, and LAYOUT_STABLE
        // keeps the insets steady.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarTranslucent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    /**
     * 状态栏透明，并给 view（通常是顶部的 AppBarLayout）加上状态栏高度的上边距，让它的背景延伸到状态栏下。
     * 同一个 view 只加一次。view 为 null 时只设置浅色模式，状态栏保持不透明。
     */
    public static void setStatusBarPadding(View view, Activity activity, boolean lightMode) {
        // Light mode is applied before the null check, so a null view still gets it.
        setStatusBarLightModeAuto(lightMode, activity);
        if (view == null || activity == null) {
            return;
        }
        setTranslucentStatusBar(activity);
        // add returns false for a view already in the set, so a repeated call does not add the
        // height twice.
        if (paddedViews.add(view)) {
            // The height is added on top of the existing padding: 10px of top padding plus a 72px
            // status bar gives 82px.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * 标题栏界面的状态栏设置，见 setStatusBarPadding
     */
    public static void setupAppBar(View appBar, Activity activity, boolean lightMode) {
        setStatusBarPadding(appBar, activity, lightMode);
    }

    private static int getStatusBarHeight(Activity activity) {
        // Looks up the framework dimen by name; when it is missing the result is 0 and the padding
        // stays as it was.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static boolean setMiuiLightMode(Window window, boolean lightMode) {
        try {
            // On ROMs without this class the lookup throws, and returning false is how probing
            // concludes the ROM is not MIUI.
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkFlag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; passing the dark flag as the mask with
            // either the flag or 0 sets or clears only that bit.
            setExtraFlags.invoke(window, lightMode ? darkFlag : 0, darkFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean setFlymeLightMode(Window window, boolean lightMode) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            // Both fields are private, so setAccessible is needed before they can be read; any
            // exception, such as a missing field, reports false.
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, lightMode ? value | bit : value & ~bit);
            // Changing lp alone does not update the window; setAttributes pushes the changed
            // parameters back.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
