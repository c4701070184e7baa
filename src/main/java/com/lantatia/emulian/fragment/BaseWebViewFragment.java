package com.lantatia.emulian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.PhotoPickerActivity;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.jsbridge.JsBridgeHandler;
import com.lantatia.emulian.utils.AssetLoader;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.webvideo.VideoEnabledWebChromeClient;
import com.lantatia.emulian.view.webvideo.VideoEnabledWebView;

import org.json.JSONObject;

public class BaseWebViewFragment extends BaseFragment {

    private static final String TAG = "BaseWebViewFragment";

    /**
     * The same key is read from the fragment arguments first and from the activity intent extras
     * second.
     */
    public static final String EXTRA_URL = "PARAM_URL";

    /**
     * Request code for the photo picker, matched in onActivityResult.
     */
    public static final int REQUEST_FILE_CHOOSER = 1000;

    protected ViewGroup contentView;
    private LoadingView loadingView;
    private VideoEnabledWebView webView;
    private RelativeLayout nonVideoLayout;
    private RelativeLayout videoLayout;
    private VideoEnabledWebChromeClient chromeClient;

    private JsBridgeHandler jsBridge;
    /**
     * Set by setUrl; when empty, loadInitialUrl fills it from getInitialUrl.
     */
    private String pendingUrl;
    /**
     * Set from onReceivedError; the retry button reloads this URL.
     */
    private String failingUrl;

    /**
     * Only one of these two callbacks is set for each chooser request, and onActivityResult
     * answers and clears both.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;

    public interface WebPageListener {
        void onUrlOverride(WebView webView, String url);
        void onPageFinished(WebView webView, String url);
        void onPageStarted(WebView webView, String url);
    }

    private WebPageListener pageListener;

    private VideoEnabledWebChromeClient.ToggledFullscreenCallback fullscreenCallback;

    /**
     * True from loadInitialUrl until the first onPageFinished, so the spinner is shown only for
     * the first load and not for later in-page navigations.
     */
    private boolean firstLoad = true;

    /**
     * A non-empty argument wins; otherwise the intent extra is used, which may be null, and null
     * is returned when the fragment is detached.
     */
    private String getInitialUrl() {
        Bundle args = getArguments();
        if (args != null) {
            String url = args.getString(BaseWebViewFragment.EXTRA_URL);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getIntent().getStringExtra(BaseWebViewFragment.EXTRA_URL);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(final WebView webView) {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(false);
        settings.setSaveFormData(false);
        settings.setBuiltInZoomControls(true);     // 是否支持手势缩放
        settings.setDisplayZoomControls(false);    // 是否显示缩放控件
        settings.setAllowFileAccess(true);         // 是否支持加载本地文件
        settings.setUseWideViewPort(true);         // 是否使用宽屏模式，如果使用这种模式，手机会自动适应展示页面的宽度，影响显示效果
        settings.setLoadWithOverviewMode(true);    // 页面是否以概览模式加载

        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(getActivity().getCacheDir().toString());

        String userAgent = settings.getUserAgentString();
        // The app's version label is appended to the default user agent after a space.
        userAgent += " " + DeviceInfo.getVersionLabel();
        settings.setUserAgentString(userAgent);

        // Each chooser override stores the WebView's callback and opens the photo picker; the
        // answer arrives later in onActivityResult.
        chromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, this.webView)
        {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                BaseWebViewFragment.this.filePathCallback = filePathCallback;
                PhotoPickerActivity.startSingleSelect(getActivity(), REQUEST_FILE_CHOOSER);
                // Returning true tells WebView the callback will be answered, which
                // onActivityResult does.
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                PhotoPickerActivity.startSingleSelect(getActivity(), REQUEST_FILE_CHOOSER);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                PhotoPickerActivity.startSingleSelect(getActivity(), REQUEST_FILE_CHOOSER);

            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                PhotoPickerActivity.startSingleSelect(getActivity(), REQUEST_FILE_CHOOSER);

            }
        };
        this.webView.setWebChromeClient(chromeClient);
        chromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // fullscreenCallback is read when the toggle happens, so setFullscreenCallback
                // works even after setup.
                if (fullscreenCallback != null) {
                    fullscreenCallback.toggledFullscreen(fullscreen);
                }
            }
        });

        // true also clears disk cache files, on every setup.
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {
            // Read from assets once per setupWebView call and injected after every finished page.
            private String bridgeScript = AssetLoader.readAssetAsString(getActivity(), "appJsBridge.mini.js");

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                LogUtils.logDebug(TAG, "shouldOverrideUrlLoading: " + url);
                try {
                    if (!TextUtils.isEmpty(url) && url.startsWith("emulian://jsbridge/call/")) {
                        // Only the app's own pages, on mobileUrl's host, may call the app.
                        if (!TextUtils.equals(Uri.parse(ApiEndpoints.mobileUrl).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                            // Returning true swallows a call from another host instead of loading
                            // it as a page.
                            return true;
                        }
                        String[] parts = url.replace("emulian://jsbridge/call/", "")
                                .split("/", 3);
                        // A URL with fewer than three parts throws here; the catch below logs it,
                        // then the listener is told and false is returned.
                        String cmd = parts[0];
                        String callbackId = parts[1];
                        byte[] bytes = Base64.decode(parts[2], Base64.DEFAULT);
                        String parameters = new String(bytes, "utf-8");
                        invokeBridgeCall(cmd, parameters, callbackId);
                        return true;
                    }
                    // Tells the listener about the pay-success URL once, then clears it so later
                    // navigations no longer reach it; true keeps the page from loading.
                    if (!TextUtils.isEmpty(url) && url.startsWith(ApiEndpoints.paySuccessPageUrl)){
                        if (pageListener != null) {
                            pageListener.onUrlOverride(view, url);
                            pageListener = null;
                        }
                        return true;

                    }
                    if (!TextUtils.isEmpty(url) && url.startsWith("tel")) {
                        // substring(4) drops the "tel:" prefix, e.g. "tel:123" dials "123".
                        PhoneUtils.dial(getActivity(),url.substring(4));
                        return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every other URL is reported to the listener, and false lets the WebView load it
                // itself.
                if (pageListener != null) {
                    pageListener.onUrlOverride(view, url);
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.logDebug(TAG, "onPageStarted: " + url);
                super.onPageStarted(view, url, favicon);
                // data: URLs are skipped because onReceivedError loads a blank data page, which
                // must not cover the error view with a spinner.
                if (firstLoad && (url == null || !url.startsWith("data:"))) {
                    loadingView.loading();
                }
                if (pageListener != null) {
                    pageListener.onPageStarted(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.logDebug(TAG, "onPageFinished: " + url);
                super.onPageFinished(view, url);

                if (url == null || !url.startsWith("data:")) {
                    loadingView.hide();
                }
                if (firstLoad) {
                    firstLoad = false;
                }
                try {
                    // Navigation resets page scripts, so the bridge is injected again after every
                    // finished page, including the blank error page.
                    evaluateScript(bridgeScript);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pageListener != null) {
                    pageListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.logDebug(TAG, "onReceivedError: " + pendingUrl);
                // Replaces the browser error page with an empty document, then shows the
                // network-error state and stores the URL for retry.
                webView.loadData("","text/html; charset=UTF-8", null);
                loadingView.netErr();
                setFailingUrl(failingUrl);
            }
        });

        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to another app through a VIEW intent for the URL.
                Intent broswer=new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(broswer);
            }
        });
    }

    private void invokeBridgeCall(String command, String parameters, String callbackId) {
        if (jsBridge != null) {
            jsBridge.call(command, parameters, callbackId);
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public String getCurrentUrl() {
        if (webView != null) {
            return webView.getUrl();
        } else {
            return null;
        }
    }

    public String getFailingUrl() {
        return failingUrl;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void invokeWebFunction(String funcName, String parameters) {
        String jsFormat = "if(window.EmulianJSBridge){EmulianJSBridge._invokeWebFunction(%s, %s)}";
        // JSONObject.quote turns both values into JS string literals, e.g. "onPay" and {"ok":1}
        // become _invokeWebFunction("onPay", "{\"ok\":1}"); the window check does nothing until
        // the bridge script is injected.
        String js = String.format(jsFormat, JSONObject.quote(funcName), JSONObject.quote(parameters));
        evaluateScript(js);
    }

    /**
     * Empty scripts are ignored; webView must be non-null, so this is not usable after onDestroy.
     */
    public void evaluateScript(String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        webView.loadUrl("javascript:" + script);
    }

    /**
     * Does nothing before initView finds the WebView or after onDestroy; otherwise configures it,
     * resolves the URL and resets firstLoad so the spinner shows again.
     */
    public void loadInitialUrl() {
        if (webView != null) {
            // Configure web view before load url.
            setupWebView(webView);

            if (TextUtils.isEmpty(pendingUrl)) {
                pendingUrl = getInitialUrl();
            }
            if (!TextUtils.isEmpty(pendingUrl)) {
                firstLoad = true;
                webView.loadUrl(pendingUrl);
            }
        }
    }

    /**
     * The given URL replaces any earlier one and loads at once if the view exists.
     */
    public void setUrl(String url) {
        this.pendingUrl = url;
        loadInitialUrl();
    }

    public void setFailingUrl(String url) {
        this.failingUrl = url;
    }

    public void setJsBridge(JsBridgeHandler jsBridge) {
        this.jsBridge = jsBridge;
    }

    /**
     * Only takes effect after setupWebView has created chromeClient; an earlier call is dropped.
     */
    public void setTitleCallback(VideoEnabledWebChromeClient.onReceivedTitleCallback callback) {
        if (chromeClient != null) {
            chromeClient.setOnReceivedTitleCallback(callback);
        }
    }

    public void setFullscreenCallback(VideoEnabledWebChromeClient.ToggledFullscreenCallback callback) {
        this.fullscreenCallback = callback;
    }

    public void setPageListener(WebPageListener listener) {
        this.pageListener = listener;
    }


    @Override
    protected void initView(View view) {
        loadingView = view.findViewById(R.id.loading_view);
        webView = view.findViewById(R.id.web_view);
        nonVideoLayout = (RelativeLayout) view.findViewById(R.id.nonVideoLayout);
        videoLayout = (RelativeLayout) view.findViewById(R.id.videoLayout);
    }

    @Override
    protected void initEvents() {
        loadInitialUrl();
    }

    @Override
    protected void loadData() {
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the last failing URL only when a network is connected; otherwise
                // the click does nothing.
                if (DeviceInfo.isNetworkConnected(getActivity())) {
                    loadingView.loading();
                    webView.loadUrl(failingUrl);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each chooser request gets exactly one answer: a chosen path is delivered and both
        // callbacks cleared, so the null answers below run only on cancel, no data or an empty
        // path.
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // 拍摄或者选择图片的回调.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String file = data.getStringExtra("default_select");
                if (!TextUtils.isEmpty(file)) {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(new Uri[] {Uri.parse(file)});
                    }
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(Uri.parse(file));
                    }
                    filePathCallback = null;
                    uploadMessage = null;
                }
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            filePathCallback = null;
            uploadMessage = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is inflated once and reused; autoInitViews is true only when it was
        // freshly inflated.
        if (contentView == null) {
            autoInitViews = true;
            contentView = (ViewGroup)inflater.inflate(getLayoutId(), container, false);
        } else {
            autoInitViews = false;
        }

        // 复用已创建的视图时先从旧父容器中移除
        ViewGroup parent = (ViewGroup)contentView.getParent();
        // A reused view may still be attached to its old parent, and adding it again would fail,
        // so it is detached first.
        if (parent != null) {
            parent.removeView(contentView);
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from the layout before it is destroyed, and nulling it makes
        // canGoBack, getCurrentUrl and goBack return false, null or nothing afterwards.
        if (contentView != null) {
            if (webView != null) {
                contentView.removeView(webView);
            }
            contentView = null;
        }

        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Subclasses may return another layout, but it must contain the ids looked up in initView.
     */
    protected int getLayoutId() {
        return R.layout.base_webview_layout;
    }
}
