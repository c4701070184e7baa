package com.lantatia.emulian.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the loading view while a page loads. On an error the built-in error page is replaced by a
 * blank one and the loading view keeps the network error with its retry button.
 */
class CustomWebViewClient extends WebViewClient {
    private static final String BLANK_MIME = "text/html; charset=UTF-8";

    final NestedScrollWebViewFragment fragment;
    final WebView webView;
    private boolean error;

    CustomWebViewClient(NestedScrollWebViewFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    /**
     * The blank page loaded in place of the error page.
     */
    private static boolean isBlank(String url) {
        return url == null || url.startsWith("data:") || url.equals("about:blank");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (isBlank(url)) {
            return;
        }
        error = false;
        fragment.loadingView.loading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!isBlank(url) && !error) {
            fragment.loadingView.hide();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        error = true;
        webView.loadData("", BLANK_MIME, null);
        fragment.loadingView.netErr();
    }
}
