/*
 * Entry points for the menu's publish shortcut; open and refresh pass the context to the matching
 * AuthUtils method.
 */
package com.lantatia.emulian.utils;

import android.content.Context;

/**
 * 菜单里“发布”入口的快捷方法，实现都在 AuthUtils
 */
public class ShortcutHelper {

    /**
     * 已实名或公司认证时打开发布页，否则提示去认证
     */
    public static void open(Context context) {
        AuthUtils.publishWithAuth(context);
    }

    /**
     * 重新拉取认证状态，更新当前用户的认证标记
     */
    public static void refresh(Context context) {
        AuthUtils.refreshAuthStatus(context);
    }
}
