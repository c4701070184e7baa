package com.lantatia.emulian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lantatia.emulian.R;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.webvideo.VideoEnabledWebView;

/**
 * Hosts the web view from nested_webview_layout. Its URL comes from the fragment arguments or,
 * failing that, from the host activity's intent.
 */
public class NestedScrollWebViewFragment extends Fragment {
    private static final String TAG = "NestedScrollWebViewFragment";
    private FrameLayout container;
    VideoEnabledWebView webView;
    String url, title;
    public static final String ARG_URL = "PARAM_URL";
    LoadingView loadingView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the activity exists. configureWebView reads
        // getActivity().getCacheDir(), and the URL may come from the activity intent.
        loadContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is kept only when it is non-null.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Inflate our custom layout containing the web view
        this.container = (FrameLayout) inflater.inflate(R.layout.nested_webview_layout, container, false);

        // If the super method returned us a view, add it as the first element in
        // our container
        if (view != null) {
            // Index 0 places it beneath every child of the inflated layout.
            this.container.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        loadingView = (LoadingView) this.container.findViewById(R.id.loading_view);
        // The loading view's retry is handled by WebRetryListener.
        loadingView.setRetryListener(new WebRetryListener(this));

        // Get a reference to the web view
        webView = (VideoEnabledWebView) this.container.findViewById(R.id.web_view);

        return this.container;
    }

    @Override
    public void onDestroyView() {
        // The web view is detached and destroyed and the container reference is dropped, so the
        // fragment holds nothing from the destroyed view hierarchy.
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

    /**
     * Factory method to get a usable instance of this Fragment from another Fragment or Activity.
     *
     * @param baseUrl
     *        The URL to load
     * @return The NestedScrollWebViewFragment to use
     */
    public static NestedScrollWebViewFragment newInstance(String baseUrl) {
        NestedScrollWebViewFragment fragment = new NestedScrollWebViewFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, baseUrl);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Arguments take precedence. A null or empty argument falls back to the activity intent extra
     * under the same key. The result is null when the fragment is detached.
     */
    private String getUrlArgument() {
        // If we have one in the fragment arguments, return that
        final Bundle args = this.getArguments();
        if (args != null) {
            String url = args.getString(ARG_URL);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }

        // Otherwise, return one from our Activity's intent, can be null
        Activity activity = this.getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getIntent().getStringExtra(ARG_URL);
    }

    public String getTitle() {
        return title;
    }

    /**
     * This does nothing before the view exists, and an empty URL leaves the page blank. Every call
     * re-applies the settings and clears the cache.
     */
    public void loadContent() {
        if (webView != null) {
            this.configureWebView(webView);
            this.url = getUrlArgument();
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Configure the given WebView.
     *
     * @param webView
     *        The WebView to configure
     */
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
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        // getActivity() must be non-null here, which is why loading starts only from
        // onActivityCreated.
        settings.setGeolocationDatabasePath(getActivity().getCacheDir().toString());

        // Set the user agent
        String userAgent = settings.getUserAgentString();
        // The app's token is appended to the platform's default agent after a space, so both
        // remain visible to the server.
        userAgent += " " + DeviceInfo.getUserAgent();
        settings.setUserAgentString(userAgent);

        // Passing true also deletes the cached disk files, so each load fetches fresh content.
        webView.clearCache(true);
        webView.setWebViewClient(new CustomWebViewClient(this, webView));
    }
}
