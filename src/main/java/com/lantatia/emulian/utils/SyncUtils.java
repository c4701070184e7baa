/*
 * Copies the logged-in user's fields into the WebView cookie store as name=value cookies under one
 * domain, then pushes them to persistent storage. When no user is logged in it returns before
 * touching any cookie.
 */
package com.lantatia.emulian.utils;

import android.content.Context;
import android.os.Build;

import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.MainApplication;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

/**
 * 同步登录状态到网页：把当前用户的登录信息写进 WebView 的 cookie，之后打开的网页（我的店铺等）
 * 就是已登录状态。未登录时不做任何事。
 */
public class SyncUtils {

    private static final String COOKIE_DOMAIN = ".webapp.example";

    public static void sync(Context context) {
        if (!MainApplication.isLoggedIn()) {
            return;
        }
        // The sync manager is created before any cookie work so that the getInstance().sync() call
        // further down has an instance to use on pre-Lollipop systems.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        User user = MainApplication.getCurrentUser();
        // Each call sets one cookie. A value is joined into the string as it is, so a null field
        // is written as the text "null".
        cookieManager.setCookie(COOKIE_DOMAIN, "userid=" + user.userid);
        cookieManager.setCookie(COOKIE_DOMAIN, "mb_token=" + user.mb_token);
        cookieManager.setCookie(COOKIE_DOMAIN, "eml_mobile=" + user.mobile);
        cookieManager.setCookie(COOKIE_DOMAIN, "username=" + user.username);
        cookieManager.setCookie(COOKIE_DOMAIN, "truename=" + user.truename);
        cookieManager.setCookie(COOKIE_DOMAIN, "eml_thumb=" + user.thumb);
        // Before Lollipop, cookies reach storage through CookieSyncManager.sync(); from Lollipop
        // on, flush() writes them directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }
}
