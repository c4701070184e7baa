/*
 * On a retry tap, reloads NestedScrollWebViewFragment's url in its web view.
 */
package com.lantatia.emulian.fragment;

import android.text.TextUtils;
import android.view.View;

import com.lantatia.emulian.utils.DeviceInfo;

/**
 * 点击重试：有网络时重新加载当前地址
 */
class WebRetryListener implements View.OnClickListener {
    final NestedScrollWebViewFragment fragment;

    WebRetryListener(NestedScrollWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Without a web view, a url or a network connection nothing happens, so the error view
        // stays and can be tapped again.
        if (fragment.webView == null || TextUtils.isEmpty(fragment.url)
                || !DeviceInfo.isNetworkConnected(fragment.getActivity())) {
            return;
        }
        // The loading view is switched to loading before the page request starts.
        fragment.loadingView.loading();
        fragment.webView.loadUrl(fragment.url);
    }
}
