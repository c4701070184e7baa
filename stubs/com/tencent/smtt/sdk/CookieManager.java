/** Stand-in of the Tencent X5 SDK's cookie manager, which can't be had here: it holds no cookies. */
package com.tencent.smtt.sdk;

public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void removeAllCookie() {
    }
}
