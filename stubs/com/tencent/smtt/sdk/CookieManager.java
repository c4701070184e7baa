/**
 * Stand-in of the Tencent X5 SDK's cookie manager, which can't be had here. The X5 web view here is the system
 * WebView, so the cookies are the system WebView's: each call goes to {@link android.webkit.CookieManager}.
 */
package com.tencent.smtt.sdk;

public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }

    /** Writes the cookies to storage now. */
    public void flush() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
