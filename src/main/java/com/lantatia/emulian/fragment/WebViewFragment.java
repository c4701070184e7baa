/*
 * Hosts a VideoEnabledWebView inside an inflated frame layout and loads one URL, taken from the
 * fragment arguments or, failing that, from the host activity's intent. onCreateView inflates the
 * layout and finds the web view and loading view. onActivityCreated then calls loadContent to
 * configure the web view and start loading, and onDestroyView destroys the web view. The
 * WebViewClient drives the loading view: progress when a page starts, hidden when it finishes, and
 * an error state after a load error, which records the failing URL that the retry button loads
 * again.
 */
package com.lantatia.emulian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantatia.emulian.R;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.webvideo.VideoEnabledWebView;

/**
 * 基础WebView封装类
 */
public class WebViewFragment extends Fragment {
    /**
     * Tag for the debug log lines written by the WebViewClient.
     */
    private static final String TAG = "NestedScrollWebViewFragment";
    /**
     * Key used both in the fragment arguments and as the intent extra name in the activity
     * fallback.
     */
    public static final String ARG_URL = "PARAM_URL";

    private FrameLayout container;
    private VideoEnabledWebView webView;
    private LoadingView loadingView;

    /**
     * Set by onReceivedError and loaded again by the loading view's retry button.
     */
    private String failedUrl;
    private String url;

    /**
     * Arguments win when they hold a non-empty URL; otherwise the activity intent is read, and
     * null comes back when the fragment has no activity.
     */
    private String getUrlArgument() {
        Bundle args = getArguments();
        if (args != null) {
            String url1 = args.getString(ARG_URL);
            if (!TextUtils.isEmpty(url1))
                return url1;
        }
        Activity activity = getActivity();
        if (activity == null)
            return null;
        Intent intent = activity.getIntent();
        return intent.getStringExtra(ARG_URL);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(false);
        settings.setSaveFormData(false);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);

        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);
        // H5实现的本地存储功能
        settings.setDomStorageEnabled(true);

        // 开启应用程序缓存

        settings.setAppCacheEnabled(true);

        // permission to access location
        settings.setGeolocationEnabled(true);
        // The geolocation database path is the activity's cache directory, so getActivity must be
        // non-null when this runs.
        settings.setGeolocationDatabasePath(getActivity().getCacheDir().toString());

        // Each request's user agent carries the app version label after the default WebView value.
        settings.setUserAgentString(settings.getUserAgentString() + " " +
                DeviceInfo.getVersionLabel());

        // Clears the web view cache, disk files included, every time the web view is configured.
        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.logDebug(TAG, "onPageFinished: " + url);
                super.onPageFinished(view, url);
                // data: URLs are skipped because onReceivedError loads an empty data: page;
                // without this check, that page's finish would hide the error view just shown.
                if (url == null || !url.startsWith("data:")) {
                    loadingView.hide();
                }
                // Measures the web view with unspecified width and height, so it reports its full
                // content size after the page finishes.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                view.measure(w, h);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.logDebug(TAG, "onPageStarted: " + url);
                super.onPageStarted(view, url, favicon);
                // Same data: check as in onPageFinished, so blanking the page after an error does
                // not turn the error view back into progress.
                if (url == null || !url.startsWith("data:")) {
                    loadingView.loading();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errCode, String description, String failingUrl) {
                LogUtils.logDebug(TAG, "onReceivedError: " + url);
                // Replaces the browser's own error page with an empty document before the loading
                // view shows its network error state.
                webView.loadData("", "text/html; charset=UTF-8", null);
                loadingView.netErr();
                setFailedUrl(failingUrl);
            }
        });

    }

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public String getFailedUrl() {
        return failedUrl;
    }

    public void loadContent() {
        // Does nothing until onCreateView has found the web view; an empty URL configures the web
        // view but loads nothing.
        if (webView != null) {
            configureWebView(webView);
            url = getUrlArgument();
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    public void setFailedUrl(String failedUrl) {
        this.failedUrl = failedUrl;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the web view and loading view exist when loadContent uses
        // them.
        loadContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base Fragment returns a view, it is placed at index 0, beneath the rest of the
        // inflated layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        this.container = (FrameLayout) inflater.inflate(R.layout.nested_webview_layout, container, false);
        if (view != null) {
            this.container.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        loadingView = (LoadingView) this.container.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while offline; otherwise it shows progress and reloads the
                // URL that last failed.
                if (DeviceInfo.isNetworkConnected(getActivity())) {
                    loadingView.loading();
                    webView.loadUrl(failedUrl);
                }
            }
        });

        webView = (VideoEnabledWebView) this.container.findViewById(R.id.web_view);

        return this.container;
    }

    @Override
    public void onDestroyView() {
        // The web view is detached and destroyed, and the container and webView references dropped.
        if (container != null) {
            if (webView != null) {
                container.removeView(webView);
                webView.destroy();
                webView = null;
            }
            container = null;
        }
        super.onDestroyView();
    }

}
