/*
 * Shows one web page in a WebView, using an address, an optional fixed title and two display flags
 * taken from the launching Intent. The static launch helper writes those extras. The activity
 * reads them in initData and again in parseUrlFromIntent, and then initWebView configures the view
 * and loads the address. The WebViewClient copies the page's own title into the toolbar when the
 * flag allows, keeps http and https navigation inside the same view, and cancels pages with
 * certificate errors. The lifecycle overrides pause, resume and finally tear down the WebView.
 */
package com.lantatia.emulian.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.LogUtils;

public class CommonWebActivity extends BaseActivity {

    WebView webView;

    ProgressBar progressBar;

    String url;
    String title;

    /**
     * Both flags default to true when the extra is absent, so only an explicit false hides the
     * page title or the toolbar.
     */
    private boolean showHtmlTitle;
    private boolean showToolbar;

    protected static final String EXTRA_TITLE = "_title";
    protected static final String EXTRA_SHOW_HTML_TITLE = "_show_html_title";
    public static final String EXTRA_SHOW_TOOLBAR = "_show_toolbar";

    /**
     * Returns the "PARAM_URL" extra, or an empty string if reading the extras throws. A missing
     * extra gives null, which initWebView treats like empty and loads nothing. It also re-reads
     * both flags from the same extras, so they match what initData read.
     */
    private String parseUrlFromIntent() {
        try {
            url = getIntent().getStringExtra("PARAM_URL");
            showHtmlTitle = getIntent().getBooleanExtra(EXTRA_SHOW_HTML_TITLE, true);
            showToolbar = getIntent().getBooleanExtra(EXTRA_SHOW_TOOLBAR, true);
        } catch (Exception e) {
            return "";
        }
        return url;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_common_web);
    }

    @Override
    protected void findViews() {
        webView = (WebView) findViewById(R.id.common_content);
        progressBar = (ProgressBar) findViewById(R.id.common_top_progress);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        showHtmlTitle = getIntent().getBooleanExtra(EXTRA_SHOW_HTML_TITLE, true);
        showToolbar = getIntent().getBooleanExtra(EXTRA_SHOW_TOOLBAR, true);
        // A null title keeps the default one. start passes "", which is not null, so the title is
        // set to empty here and later replaced in onPageFinished because showHtmlTitle is true.
        if (title != null) {
            setTitle(title);
            setStatusBarColor(ContextCompat.getColor(mContext, R.color.white));
        }
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
        // Hiding the toolbar also hides its separate shadow view.
        if (!showToolbar) {
            mToolbar.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
        }
        LogUtils.logInfo("mShowHtmlTitle"+showHtmlTitle);
        LogUtils.logInfo("mShowToolbar"+showToolbar);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(ContextCompat.getColor(mContext,R.color.white));
        // The light-status-bar flag only exists from API 23, so on older devices the status bar
        // text keeps its default color on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //改变状态栏的文字颜色为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        url = parseUrlFromIntent();
        initWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true); // 有些h5的javascript getlocalstorage方法，这个是必须设定的，否则不能加载，谨慎设定！！
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 可以开窗
        webSettings.setLoadsImagesAutomatically(true); // 加载图片
        webSettings.setBlockNetworkImage(false);

        // With no cache, every visit fetches the page from the network again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http resources inside https pages; before API 21 this setting does not exist
            // and the WebView default applies.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }


        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            LogUtils.logWarn("TAG2222222222222222", url);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String httpUrl) {
                super.onPageFinished(view, httpUrl);
                try {
                    if (progressBar.isShown()) {
                        progressBar.setVisibility(View.GONE);
                        progressBar.setProgress(100);
                    }
                    if (showHtmlTitle) {
                        setTitle(view.getTitle());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.logInfo("title ==>" + view.getTitle());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不加载页面
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String httpUrl) {
                // Only http and https addresses are loaded in this same WebView and reported as
                // handled. Any other scheme returns false and is left to the WebView's default
                // handling.
                if (httpUrl.startsWith("http://") || httpUrl.startsWith("https://")) {
                    view.loadUrl(httpUrl);
                    return true;
                } else {
                    return false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key first walks back through the page history. Only when there is
                // nothing left to go back to does the key fall through to the activity and close
                // it.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView shows no text-selection
                // or context menu.
                return true;
            }
        });

    }

    /**
     * Passes an empty title and writes both flag extras as true.
     */
    public static void start(Context context, String url) {
        launch(context, url, "", true, true, new Intent(context, CommonWebActivity.class));
    }

    /**
     * When the url is empty it only logs a warning and starts nothing. A null intent is replaced
     * by one aimed at this class. setFlags replaces any flags already on the intent with
     * FLAG_ACTIVITY_NEW_TASK, which also allows starting from a non-activity context.
     */
    protected static void launch(Context context, String url, String title, boolean showHtmlTitle, boolean showToolbar, Intent intent) {
        LogUtils.logDebug(BaseActivity.TAG, url);

        if (!TextUtils.isEmpty(url)) {
            if (intent == null) {
                intent = new Intent(context, CommonWebActivity.class);
            }
            intent.putExtra("PARAM_URL", url);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_SHOW_HTML_TITLE, showHtmlTitle);
            intent.putExtra(EXTRA_SHOW_TOOLBAR, showToolbar);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            LogUtils.logWarn(BaseActivity.TAG, "CommonWebActivity!");
            LogUtils.logWarn(BaseActivity.TAG, url);
            LogUtils.logWarn(BaseActivity.TAG, title);
        } else {
            LogUtils.logWarn(BaseActivity.TAG, "url为空!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent, blanked and stripped of its clients before
        // destroy, so no callback reaches the finished activity. Nulling the field makes the
        // checks in onPause and onResume skip it.
        if (webView != null) {
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers stops JavaScript timers for every WebView in the process, not only this
            // one; onResume restarts them with resumeTimers.
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }
}
