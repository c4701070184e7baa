/*
 * WebView from the X5 SDK whose attribute-set constructor applies a fixed group of settings and
 * makes the inner view clickable. initWebViewSettings keeps scroll bars from fading when the X5
 * extension is present. It turns on zoom, wide viewport, DOM storage, JavaScript, geolocation and
 * app cache, points cache, database and geolocation storage at private app directories, and
 * appends a version label to the default user agent.
 */
package com.lantatia.emulian.view.webvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DeviceInfo;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 描述：自定义的X5网页
 */
public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initWebViewSettings();
        getView().setClickable(true);
    }

    private void initWebViewSettings() {
        // The extension is checked for null so the scroll bar call is skipped when it is absent.
        if (getX5WebViewExtension() != null) {
            getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }

        WebSettings webSetting = getSettings();

        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (private) creates the directory under the app's data folder if
        // missing, using the application context rather than the view's.
        webSetting.setAppCachePath(MainApplication.appContext.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(MainApplication.appContext.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(MainApplication.appContext.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The existing user agent is kept and the label is appended directly, with no separator
        // added.
        String mUserAgent = webSetting.getUserAgentString();
        webSetting.setUserAgent(mUserAgent + DeviceInfo.getVersionLabel());
    }

    public X5WebView(Context context) {
        super(context);
    }
}
