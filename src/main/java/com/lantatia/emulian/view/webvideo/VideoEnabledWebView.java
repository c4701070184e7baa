package com.lantatia.emulian.view.webvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支持全屏视频的WebView：网页里的视频播放结束时，通知 {@link VideoEnabledWebChromeClient} 退出全屏
 * （系统WebView不会自己退出）。
 */
public class VideoEnabledWebView extends WebView {

    /** Name under which the page's script reaches {@link VideoBridge}. */
    static final String JS_BRIDGE_NAME = "_VideoEnabledWebView";

    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
    private boolean bridgeAdded;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A VideoEnabledWebChromeClient also gets told, through the page's script, when the video ends. */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof VideoEnabledWebChromeClient) {
            videoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
            if (!bridgeAdded) {
                addJavascriptInterface(new VideoBridge(), JS_BRIDGE_NAME);
                bridgeAdded = true;
            }
        } else {
            videoEnabledWebChromeClient = null;
        }
        super.setWebChromeClient(client);
    }

    /** Called by the page's script (JS thread); the full-screen view is closed on the UI thread. */
    private class VideoBridge {
        @JavascriptInterface
        public void notifyVideoEnd() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (videoEnabledWebChromeClient != null) {
                        videoEnabledWebChromeClient.onHideCustomView();
                    }
                }
            });
        }
    }
}
