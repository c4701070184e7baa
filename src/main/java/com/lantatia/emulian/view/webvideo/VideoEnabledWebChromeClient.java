package com.lantatia.emulian.view.webvideo;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支持网页全屏视频的WebChromeClient：全屏时把视频的View放进videoView并隐藏nonVideoView，退出全屏时还原。
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    /** Told when the page's video enters (true) or leaves (false) full screen. */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    /** Told the page's title. */
    public interface onReceivedTitleCallback {
        void onReceivedTitle(String title);
    }

    /** Stops the video when its element ends; see VideoEnabledWebView.notifyVideoEnd. */
    private static final String VIDEO_END_SCRIPT = "javascript:(function(){"
            + "var v=document.getElementsByTagName('video');"
            + "for(var i=0;i<v.length;i++){v[i].addEventListener('ended',function(){"
            + "if(window." + VideoEnabledWebView.JS_BRIDGE_NAME + "){"
            + VideoEnabledWebView.JS_BRIDGE_NAME + ".notifyVideoEnd();}});}"
            + "})()";

    private final View activityNonVideoView;
    private final ViewGroup activityVideoView;
    private final View loadingView;
    private final VideoEnabledWebView webView;

    private boolean isVideoFullscreen;
    private View videoView;
    private CustomViewCallback videoViewCallback;

    private ToggledFullscreenCallback toggledFullscreenCallback;
    private onReceivedTitleCallback receivedTitleCallback;

    /**
     * @param activityNonVideoView the layout holding the page, hidden while a video is full screen
     * @param activityVideoView    the layout the full-screen video is put in
     * @param loadingView          shown while the video loads, or null for the default
     * @param webView              the web view this client is set on, or null
     */
    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
                                       VideoEnabledWebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    public void setOnReceivedTitleCallback(onReceivedTitleCallback callback) {
        this.receivedTitleCallback = callback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (receivedTitleCallback != null) {
            receivedTitleCallback.onReceivedTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (isVideoFullscreen) {
            // 已有全屏视频时不再打开第二个
            callback.onCustomViewHidden();
            return;
        }
        isVideoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;

        activityNonVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);

        if (webView != null && webView.getSettings().getJavaScriptEnabled()) {
            webView.loadUrl(VIDEO_END_SCRIPT);
        }
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (!isVideoFullscreen) {
            return;
        }
        isVideoFullscreen = false;

        activityVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);

        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;

        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    /** File input on system WebViews before Android 5 (hidden there); by default nothing is chosen. */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        valueCallback.onReceiveValue(null);
    }
}
