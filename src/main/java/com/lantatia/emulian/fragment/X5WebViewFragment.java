package com.lantatia.emulian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.PhotoPickerActivity;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.jsbridge.JsBridgeHandler;
import com.lantatia.emulian.utils.AssetLoader;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.webvideo.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

public class X5WebViewFragment extends BaseFragment {

    private static final String TAG = "WebViewFragment";

    /**
     * 页面URL
     */
    public static final String PARAM_URL_KEY = "PARAM_URL";

    /**
     * 打开图片和文件选择器的Request参数
     */
    public static final int REQUEST_PICK_PHOTO = 0x3E8;

    /**
     * Request code for a login screen; a successful result makes onActivityResult rewrite the
     * cookies and reload the current url. It differs from REQUEST_PICK_PHOTO (0x3E8, which is
     * 1000) so the two results can be told apart.
     */
    public static final int REQUEST_LOGIN = 1001;

    /**
     * 加载中的界面
     */
    private LoadingView loadingView;

    /**
     * 内置的WebView对象
     */
    private X5WebView webView;

    private String url;
    /**
     * 标识是否第一次WEB加载
     */
    private boolean firstLoad = true;

    /**
     * Despite its name, this holds the URL that failed to load, set in onReceivedError; the retry
     * button in loadData reloads it.
     */
    private String errorMessage;
    private JsBridgeHandler jsBridge;


    /**
     * Gets page start, finish and URL-override events. It is cleared after the pay-success URL is
     * seen, so it hears that event only once.
     */
    private PageListener pageListener;

    private TitleListener titleListener;

    /**
     * Fragment arguments win over the activity: an empty or missing PARAM_URL argument falls
     * through to the host intent's extra. Returns null if there is no host activity or neither
     * source has the key.
     */
    private String resolveUrl() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString(PARAM_URL_KEY);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }

        Activity activity = getActivity();
        if (activity == null)
            return null;

        Intent intent = activity.getIntent();
        return intent.getStringExtra(PARAM_URL_KEY);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(X5WebView webView) {
        // All four chooser entry points store their callback and open a single-select photo
        // picker. onActivityResult later answers whichever callback is still stored.
        webView.setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.i("test", "openFileChooser 2");
                uriCallback = valueCallback;
                PhotoPickerActivity.startSingleSelect(getActivity(), REQUEST_PICK_PHOTO);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                Log.i("test", "openFileChooser 1");
                uriCallback = valueCallback;
                PhotoPickerActivity.startSingleSelect(getActivity(), REQUEST_PICK_PHOTO);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                uriCallback = valueCallback;
                PhotoPickerActivity.startSingleSelect(getActivity(), REQUEST_PICK_PHOTO);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                uriArrayCallback = filePathCallback;
                PhotoPickerActivity.startSingleSelect(getActivity(), REQUEST_PICK_PHOTO);
                // Returning true tells the web view the app will answer filePathCallback itself,
                // so it is not cancelled at once.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {

                return super.onJsConfirm(webView, s, s1, jsResult);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (titleListener != null)
                    titleListener.onReceivedTitle(title);
            }

            /** 视频播放相关的方法 **/

            private View customView;
            private IX5WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Swaps the web view out of nonVideoLayout for the page's fullscreen view.
                // onHideCustomView puts it back, so the two must run as a pair.
                nonVideoLayout.removeView(X5WebViewFragment.this.webView);
                nonVideoLayout.addView(view);
                customView = view;
                this.customViewCallback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                if (customViewCallback != null) {
                    // The callback is told first and then dropped, so a second hide call does
                    // nothing.
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (customView != null) {
                    nonVideoLayout.removeView(customView);
                    nonVideoLayout.addView(X5WebViewFragment.this.webView);
                    customView = null;
                }
            }
        });

        this.webView.setWebViewClient(new WebViewClient() {
            // Read once when the client is built and injected again after every finished page,
            // because each navigation discards earlier injected script.
            private String jsBridgeScript = AssetLoader.readAssetAsString(getActivity(), "appJsBridge.mini.js");

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                // The empty page that onReceivedError loads has a data: URL. Skipping it here
                // keeps the network-error view from being hidden by that page's finish event.
                if (url == null || !url.startsWith("data:")) {
                    loadingView.hide();
                }
                // After the first finish, onPageStarted stops showing the loading view, so later
                // in-page navigations don't flash it.
                if (firstLoad) {
                    firstLoad = false;
                }
                try {
                    // evaluateJs runs the script through a javascript: URL in the page that just
                    // finished.
                    evaluateJs(jsBridgeScript);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (pageListener != null) {
                    pageListener.onPageFinished(webView, url);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                if (firstLoad && (url == null || !url.startsWith("data:"))) {
                    loadingView.loading();
                }
                if (pageListener != null) {
                    pageListener.onPageStarted(webView, url);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int code, String description, String failingUrl) {
                super.onReceivedError(webView, code, description, failingUrl);
                // Replaces the broken page with an empty document before the loading view shows
                // its network-error state.
                webView.loadData("", "text/html; charset=UTF-8", null);
                loadingView.netErr();
                setErrorMessage(failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler arg1, SslError arg2) {
                // Any certificate error aborts the load instead of continuing.
                arg1.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.logDebug(TAG, "shouldOverrideUrlLoading: " + url);

                try {
                    if (!TextUtils.isEmpty(url) && url.startsWith("emulian://jsbridge/call/")) {
                        // Only the app's own pages, on mobileUrl's host, may call the app.
                        if (!TextUtils.equals(Uri.parse(ApiEndpoints.mobileUrl).getHost(), Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
                            // Returning true here still stops the web view from navigating to the
                            // bridge URL; the call is just dropped.
                            return true;
                        }
                        String[] fields = url.replace("emulian://jsbridge/call/", "").split("/", 3);
                        String func = fields[0];
                        String callbackId = fields[1];
                        byte[] txt = Base64.decode(fields[2], Base64.DEFAULT);
                        String body = new String(txt, "utf-8");

                        dispatchJsCall(func, body, callbackId);
                        return true;

                    } else if (!TextUtils.isEmpty(url) && url.startsWith(ApiEndpoints.paySuccessPageUrl)) {
                        if (pageListener != null) {
                            pageListener.onShouldOverrideUrl(webView, url);
                            // Clearing the listener means later page events and overrides for this
                            // fragment are no longer reported.
                            pageListener = null;
                        }
                        return true;
                    } else if (!TextUtils.isEmpty(url) && url.startsWith("tel")) {
                        // substring(4) drops a four-character prefix, so "tel:123" dials "123".
                        PhoneUtils.callPhone(getActivity(), url.substring(4));
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any URL not handled above, including one whose handling threw, is reported to
                // the listener and then left to the web view to load (false).
                if (pageListener != null) {
                    pageListener.onShouldOverrideUrl(webView, url);
                }
                return false;
            }
        });

        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not done in place: the URL goes to whatever app handles
                // ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    private void dispatchJsCall(String func, String body, String callbackId) {
        if (jsBridge != null) {
            jsBridge.call(func, body, callbackId);
        }
    }


    private void setCookieValue(CookieManager cookieManager, String cookie) {
    }

    /**
     * Does nothing unless a user is logged in. Each user field becomes its own cookie on the fixed
     * domain, so the loaded pages receive the session.
     */
    private void syncCookies() {
        if (MainApplication.isLoggedIn()) {
            // The sync manager instance must exist before getInstance is used below on older
            // platforms.
            CookieSyncManager.createInstance(activityContext);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            User user = MainApplication.getCurrentUser();
            cookieManager.setCookie(".webapp.example", "userid=" + user.userid);
            cookieManager.setCookie(".webapp.example", "mb_token=" + user.mb_token);
            cookieManager.setCookie(".webapp.example", "eml_mobile=" + user.mobile);
            cookieManager.setCookie(".webapp.example", "username=" + user.username);
            cookieManager.setCookie(".webapp.example", "truename=" + user.truename);
            cookieManager.setCookie(".webapp.example", "eml_thumb=" + user.thumb);
            // Before API 21 cookies are persisted through CookieSyncManager.sync; from API 21 on,
            // CookieManager.flush does it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }
    }

    /**
     * False after onDestroy because webView is then null.
     */
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public String getCurrentUrl() {
        if (webView != null) {
            return webView.getUrl();
        }
        return null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * 调用Web页面函数
     * @param func      函数名称
     * @param body      参数
     */
    public void callWebFunction(String func, String body) {
        // JSONObject.quote turns both values into escaped JavaScript string literals, so quotes in
        // the body cannot break the script. For example, func refresh and body {"a":1} become
        // _invokeWebFunction("refresh", "{\"a\":1}"). The window.EmulianJSBridge check makes pages
        // without the injected bridge ignore the call.
        String js = "if(window.EmulianJSBridge){EmulianJSBridge._invokeWebFunction(" + JSONObject.quote(func) + ", " + JSONObject.quote(body) + ")}";
        evaluateJs(js);
    }

    /**
     * Empty or null scripts are ignored; others run by loading a javascript: URL into the current
     * page.
     */
    public void evaluateJs(String js) {
        if (TextUtils.isEmpty(js))
            return;

        webView.loadUrl("javascript:" + js);
    }

    /**
     * A no-op until initView has set webView, and again after onDestroy. Every call installs new
     * clients on the web view before loading.
     */
    public void loadPage() {
        if(webView == null){
            return;
        }
        setupWebView(webView);
            // Only resolves from arguments or the intent when no URL was set, so a URL given to
            // loadUrl wins.
            if (TextUtils.isEmpty(url)) {
                url = resolveUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                syncCookies();
                // Resetting firstLoad lets onPageStarted show the loading view again for this
                // load.
                firstLoad = true;
                webView.loadUrl(url);
                LogUtils.logWarn("LoadUrl: ", url);
            }
    }

    public void loadUrl(String url) {
        this.url = url;
        loadPage();
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setJsBridge(JsBridgeHandler jsBridge) {
        this.jsBridge = jsBridge;
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    private RelativeLayout videoLayout;


    protected int getLayoutId() {
        return R.layout.x5_webview_layout;
    }

    @Override
    protected void initView(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        webView = (X5WebView) rootView.findViewById(R.id.web_view);
        nonVideoLayout = (RelativeLayout) rootView.findViewById(R.id.nonVideoLayout);
        videoLayout = (RelativeLayout) rootView.findViewById(R.id.videoLayout);
        // Turns on hardware acceleration for the whole host window, not just this view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    protected void initEvents() {
        // Loads the page once events are set up; loadPage relies on initView having found the web
        // view.
        loadPage();
    }

    @Override
    protected void loadData() {
        loadingView.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry only happens with a network connection; otherwise the click is ignored and
                // the error view stays.
                if (DeviceInfo.isNetworkConnected(getActivity())) {
                    loadingView.loading();
                    webView.loadUrl(errorMessage);
                }
            }
        });
    }

    /**
     * Pending chooser callbacks: one for the single-Uri openFileChooser forms and one for
     * onShowFileChooser. They are answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri> uriCallback;
    private ValueCallback<Uri[]> uriArrayCallback;

    private RelativeLayout nonVideoLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A chosen path is sent to every waiting callback and both are cleared, so the null
        // delivery below is skipped. On cancel, missing data or an empty path, the callbacks get
        // null instead. That releases the chooser so the page can open it again.
        if (requestCode == REQUEST_PICK_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String imgPath = data.getStringExtra("default_select");
                if (!TextUtils.isEmpty(imgPath)) {
                    if (uriArrayCallback != null) {
                        uriArrayCallback.onReceiveValue(new Uri[]{Uri.parse(imgPath)});
                    }
                    if (uriCallback != null) {
                        uriCallback.onReceiveValue(Uri.parse(imgPath));
                    }
                    uriArrayCallback = null;
                    uriCallback = null;
                }
            }
            if (uriArrayCallback != null) {
                uriArrayCallback.onReceiveValue(null);
            }
            if (uriCallback != null) {
                uriCallback.onReceiveValue(null);
            }
            uriArrayCallback = null;
            uriCallback = null;

        } else if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                // After a successful login the new cookies are written before the same url is
                // reloaded, with the loading view shown again.
                syncCookies();
                firstLoad = true;
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. autoInitViews is true only when it was
        // newly inflated.
        if (rootView == null) {
            autoInitViews = true;
            rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        } else {
            autoInitViews = false;
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused root may still be attached to an earlier container and must be detached before
        // it is returned.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * 保存从 {@link #onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)} 方法返回的视图对象
     */
    protected ViewGroup rootView;

    @Override
    public void onDestroy() {
        // The web view is detached from the layout before it is destroyed, and fields are nulled
        // so later calls to canGoBack, getCurrentUrl, goBack and loadPage do nothing.
        if (rootView != null) {
            if (webView != null) {
                rootView.removeView(webView);
            }
            rootView = null;
        }

        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    public interface TitleListener {
        void onReceivedTitle(String title);
    }

    /**
     * Callbacks from the web view client. onShouldOverrideUrl fires for the pay-success URL and
     * for any URL the client does not handle itself.
     */
    public interface PageListener {
        void onPageStarted(WebView webView, String url);

        void onPageFinished(WebView view, String url);

        void onShouldOverrideUrl(WebView webView, String url);
    }
}
