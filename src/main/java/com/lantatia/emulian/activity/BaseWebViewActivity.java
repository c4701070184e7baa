/*
 * Hosts an X5 web page fragment and connects the page's JavaScript actions to native screens,
 * sharing, login and payment. The static start helpers put the URL, title and toolbar flags into
 * the intent, and initData reads them back. initViews wires the fragment's JS bridge, title
 * listener and page listener. Page callbacks keep shopNumber in step with the loaded URL. JS share
 * and openUrl actions either act at once or store their info in menuInfo and rebuild the options
 * menu, whose toolbar button then shares or opens the link. The activity registers on EventBus in
 * setContentView and unregisters in onDestroy.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.account.PayResultActivity;
import com.lantatia.emulian.api.ShopApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.H5AppStatus;
import com.lantatia.emulian.bean.JsRouterInfo;
import com.lantatia.emulian.bean.PayResult;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.bean.SelfPageInfo;
import com.lantatia.emulian.bean.ShareInfo;
import com.lantatia.emulian.bean.UrlInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.HomePageUpdEvent;
import com.lantatia.emulian.event.PayResultEvent;
import com.lantatia.emulian.fragment.X5WebViewFragment;
import com.lantatia.emulian.jsbridge.CustomJSBridgeCallBack;
import com.lantatia.emulian.jsbridge.EmptyJsActionListener;
import com.lantatia.emulian.jsbridge.JsActionListener;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.utils.ShareUtil;
import com.lantatia.emulian.utils.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class BaseWebViewActivity extends BaseActivity {
    /**
     * Activity的标题
     */
    protected static final String EXTRA_TITLE = "_title";
    /**
     * 是否显示H5页面的标题
     */
    protected static final String EXTRA_SHOW_HTML_TITLE = "_show_html_title";
    /**
     * 是否显示Toolbar
     */
    public static final String EXTRA_SHOW_TOOLBAR = "_show_toolbar";
    /**
     * Looked up from the layout in initViews; back presses, activity results and JS login all go
     * through it, so it must be set before any of them run.
     */
    protected X5WebViewFragment webViewFragment; // 显示html的fragment
    /**
     * Set only when the page asks for a share button on the toolbar; the button's click listener
     * reads it.
     */
    protected ShareInfo shareInfo;
    /**
     * Set only when the page asks for a link button on the toolbar; the button's click listener
     * reads it.
     */
    protected UrlInfo urlInfo;
    /**
     * Holds whichever of shareInfo or urlInfo was set last. onPrepareOptionsMenu shows the button
     * only when this is non-null, and onCreateOptionsMenu picks the button's look from its type.
     */
    protected Object menuInfo; // 自定义Toolbar右侧按钮的信息
    /**
     * Defaults to true when the intent has no such extra, so page titles replace the toolbar title
     * unless a caller turns this off.
     */
    private boolean showHtmlTitle; // 是否显示H5页面定义的标题
    private boolean showToolbar;
    private String lastPathSegment;
    /**
     * Filled from the last path segment of a shop page URL in onPageFinished and cleared on other
     * pages. When set, share() reports the share and passes the number to the share board.
     */
    private String shopNumber; // 店铺编号，分享时传到后台
    @Override
    protected void setContentView() {
        // Registration is paired with the unregister in onDestroy; without it onHomePageCardUpdSuc
        // never receives events.
        setContentView(R.layout.activity_base_webview);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
    }

    /**
     * 分享链接
     * @param shareInfo
     * @param shareViaUmeng     为true时显示分享面板，否则分享到shareInfo.shareMedia指定的平台
     */
    private void share(ShareInfo shareInfo, boolean shareViaUmeng) {
        // If the link needs the user id, a logged-out user is sent to login and nothing is shared.
        // Otherwise userid is appended with "?" or "&" depending on whether a query already
        // exists, e.g. "a.html?x=1" becomes "a.html?x=1&userid=42".
        String url = shareInfo.link;
        if (shareInfo.isNeedUserId) {
            if (!MainApplication.isLoggedIn()) {
                LoginActivity.start(this);
                return; // 先登录
            } else {
                url = url + (url.contains("?") ? "&" : "?") + "userid=" + MainApplication.getCurrentUser().userid;
            }
        }
        // Stays null off shop pages, so the share board then gets no extra parameters.
        Map<String, String> shopParams = null;
        if (!StringUtils.isEmpty(shopNumber)) {
            shopParams = new HashMap<>();
            shopParams.put("shopNumber", shopNumber);
            // The busy indicator is closed by either callback. The share board below opens at once
            // and does not wait for this report to finish.
            waitingSomething(getString(R.string.working));
            // A logged-out user is reported as user id "0".
            ShopApi.shareShop(this,
                    String.valueOf(AppCache.getUserInfo() != null ? AppCache.getUserInfo().userid : "0"),
                    "APP", shopParams.get("shopNumber"), new ApiClient.Callback() {
                        @Override
                        public void onFail(String message) {
                            stopWaiting();
                        }

                        @Override
                        public void onSuccess(String datas) throws JSONException {
                            stopWaiting();
                        }
                    });
        }
        // true shows the full platform panel; false shares only to the platform named in
        // shareInfo.shareMedia.
        if (shareViaUmeng) {
            ShareUtil.showShareBoardWithExtras(this, shareInfo.title, shareInfo.desc,
                    url, shareInfo.image, shopParams);
        } else {
            ShareUtil.showShareBoardForPlatforms(this, shareInfo.title, shareInfo.desc,
                    url, shareInfo.image, shareInfo.shareMedia, shopParams);
        }
    }
    public static void startWithUrl(Context context, String url) {
        // An empty title, with the page's own title shown and the toolbar visible.
        startWithUrlAndTitle(context, url, "");
    }
    public static void startWithUrlAndTitle(Context context, String url, String title) {
        startWithUrlTitleFlag(context, url, title, true);
    }

    public static void startWithUrlTitleFlag(Context context, String url,
                                              String title, boolean showHtmlTitle)
    {
        // A new intent is always passed, so launch's null fallback is not needed here.
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        launch(context, url, title, showHtmlTitle, true, intent);
    }

    /**
     *    打开包含title的webView页面
     * @param showHtmlTitle         是否显示html的title
     * @param showToolbar           是否显示Toolbar
     * @param activityIntent        承载webView的Activity的Intent，为null时使用BaseWebViewActivity
     */
    protected static void launch(Context context, String url, String title, boolean showHtmlTitle,
                                 boolean showToolbar, Intent activityIntent)
    {
        // A null or empty URL is only logged, and no activity is started.
        LogUtils.logDebug(TAG, url);
        if (TextUtils.isEmpty(url)) {
            LogUtils.logWarn(TAG, "url为空!");
            return;
        }
        // Subclasses may pass an intent for their own activity class; null falls back to this
        // class.
        if (activityIntent == null)
            activityIntent = new Intent(context, BaseWebViewActivity.class);
        // The URL is stored under the literal key "PARAM_URL" rather than an EXTRA_ constant.
        activityIntent.putExtra("PARAM_URL", url);
        activityIntent.putExtra(EXTRA_TITLE, title);
        activityIntent.putExtra(EXTRA_SHOW_HTML_TITLE, showHtmlTitle);
        activityIntent.putExtra(EXTRA_SHOW_TOOLBAR, showToolbar);
        // NEW_TASK lets callers start this from a non-activity Context.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }

    /**
     *    启动WebViewActivity
     * @param showToolbar  是否显示Toolbar
     */
    public static void startWithToolbarFlag(Context context, String url, boolean showToolbar) {
        // The page title is always shown here; only toolbar visibility is chosen by the caller.
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        launch(context, url, "", true, showToolbar, intent);
    }
    @Override
    protected void initData() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Both flags default to true when the extras are missing.
        showHtmlTitle = getIntent().getBooleanExtra(EXTRA_SHOW_HTML_TITLE, true);
        showToolbar = getIntent().getBooleanExtra(EXTRA_SHOW_TOOLBAR,true);
        // The title is null only when the extra is absent; an empty string still clears the
        // toolbar title.
        if (title != null) {
            setTitle(title);
            setStatusBarColor(ContextCompat.getColor(mContext,R.color.white));
        }
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
        // The toolbar and its shadow are hidden together so no shadow line remains at the top.
        if (!showToolbar){
            mToolbar.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        setStatusBarColor(ContextCompat.getColor(mContext,R.color.white));
        // On API 23 and later the layout extends under the status bar with dark icons, so they
        // stay visible on the white bar set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
//            布局延伸到状态栏，状态栏文字及图标为深色
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        }
        webViewFragment = (X5WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_frag);
        // Each activity gets its own bridge. Its listener comes from createJsBridgeCallBack, which
        // subclasses can override to handle more actions.
        CustomJSBridgeCallBack jsBridge = new CustomJSBridgeCallBack(mContext);
        jsBridge.setActionListener(createJsBridgeCallBack());
        webViewFragment.setJsBridge(jsBridge);

        webViewFragment.setTitleListener(new X5WebViewFragment.TitleListener() {
            @Override
            public void onReceivedTitle(String s) {
                // Only when showHtmlTitle is set; the toolbar is also repainted white with black
                // text each time a title arrives.
                if (showHtmlTitle) {
                    setTitle(s);
                    setTitleColor(getResources().getColor(R.color.black));
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        });
        webViewFragment.setPageListener(new X5WebViewFragment.PageListener() {
            @Override
            public void onPageStarted(WebView webView, String s) {

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                LogUtils.logWarn("h5url: ",s);
                if (showHtmlTitle) {
                    // The title is read again from the WebView once the page finishes, which
                    // covers pages whose title changes while loading.
                    setTitle(webView.getTitle());
                }
                // 店铺页地址的最后一段为店铺编号
                if (s.contains(AppConfig.WOOD_GOODS_URL) || s.contains("newApp/NewMyPage/wgoods")) {
                    String[] segs = s.split("/");
                    BaseWebViewActivity.this.shopNumber = segs[segs.length - 1];
                } else {
                    // Cleared so that sharing from any later page does not report the previous
                    // shop.
                    shopNumber = null; // 其它页面不带店铺编号
                }
            }

            @Override
            public void onShouldOverrideUrl(WebView webView, String s) {
                // A URL starting with the pay success prefix carries the order id after it, e.g.
                // prefix + "889" gives "889". An empty remainder is handed back to the page to
                // load.
                if (!TextUtils.isEmpty(s) && s.startsWith(ApiEndpoints.paySuccessPageUrl)) {
                    String orderId = s.replace(ApiEndpoints.paySuccessPageUrl, "");
                    if (!TextUtils.isEmpty(orderId))
                        pay(orderId);
                    else
                        webView.loadUrl(s); // 由H5处理
                }
            }
        });
    }
    /**
     * 创建处理网页交互动作的CallBack
     * @return
     */
    protected JsActionListener createJsBridgeCallBack() {
        // EmptyJsActionListener supplies defaults for every action not overridden here.
        return new EmptyJsActionListener() {
            @Override
            public void closePage() {
                BaseWebViewActivity.this.finish();
            }


            @Override
            public void backRouter(JsRouterInfo jsRouterInfo) {
                // A null router payload is ignored.
                if(jsRouterInfo!=null){
                    routeJsRouter(jsRouterInfo);
                }
            }

            @Override
            public void openSelfPage(SelfPageInfo pageInfo) {
                // This page needs both formId and formCollection; if either is empty, only a toast
                // is shown.
                if ("woodBizinfoDetail".equals(pageInfo.pageName)) {
                    if (StringUtils.isEmpty(pageInfo.formId) || StringUtils.isEmpty(pageInfo.formCollection)) {
                        toast("获取信息失败");
                    } else {
                        BOSourceDetailActivity.start(mContext, pageInfo.formId, pageInfo.formCollection,1001);
                    }
                } else if (pageInfo.isWgoods) { // 商品详情
                    SourceDetailActivity.startNewTask(mContext,Integer.valueOf(pageInfo.catId),Integer.valueOf(pageInfo.wgoodsId));
                } else {
                    PurchaseDetailNewActivity.startNewTask(mContext, Integer.valueOf(pageInfo.catId), Integer.valueOf(pageInfo.wpurchaseId));
                }
            }

            @Override
            public void login() {
                super.login();
                // The result goes to the fragment with request code 1001, so the page learns about
                // the login; onHomePageCardUpdSuc reuses the same code.
                LoginActivity.startForResult(webViewFragment, 1001);
            }

            @Override
            public void share(ShareInfo shareInfo) {
                // A null payload is ignored.
                if (shareInfo == null)
                    return;
                // A menu share is stored and the menu rebuilt; any other share goes straight to
                // the platform in shareMedia.
                if (shareInfo.isShareMenu) { // 在Toolbar上显示分享按钮
                   BaseWebViewActivity.this.shareInfo = shareInfo;
                    menuInfo = shareInfo;
                    supportInvalidateOptionsMenu();
                } else {
                    BaseWebViewActivity.this.share(shareInfo, false);
                }
            }

            @Override
            public void updateAppStatus(H5AppStatus appStatus) {
            }

            @Override
            public void openUrl(UrlInfo info) {
                if (info == null)
                    return;
                // Same split as share: a menu link is stored for the toolbar button, and any other
                // link opens at once.
                if (info.isUrlMenu) {
                    urlInfo = info;
                    menuInfo = info;
                    supportInvalidateOptionsMenu();
                } else {
                    openUrlInfo(info);
                }
            }
        };
    }

    /**
     *  打开原生页面：无求购编号时打开商品详情，否则打开求购详情
     */
    protected void openSelfPage(SelfPageInfo pageInfo) {
        // An empty purchase id opens goods detail, otherwise purchase detail. The ids are parsed
        // with parseInt, so they must be numeric. This is separate from the JS listener's
        // openSelfPage, which chooses by isWgoods instead.
        if (TextUtils.isEmpty(pageInfo.wpurchaseId))    {
            // 无求购，只打开商品
            SourceDetailActivity.startByGoods(mContext, Integer.parseInt(pageInfo.catId), Integer.parseInt(pageInfo.wgoodsId));
        } else {
            PurchaseDetailNewActivity.start(mContext, Integer.parseInt(pageInfo.catId),
                    Integer.parseInt(pageInfo.wpurchaseId));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the web fragment sees results such as the login started with its own
        // request code.
        webViewFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // supportInvalidateOptionsMenu re-runs create and prepare, so the button appears once
        // menuInfo is set and stays hidden before that.
        menu.findItem(R.id.action_web).setVisible(menuInfo != null);
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onBackPressed() {
        // Back first walks the web history, and the activity closes only when the page has nothing
        // to go back to.
        if (webViewFragment.canGoBack()) {
            webViewFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.web_menu, menu);
        // The button is a custom action view with a text and an icon child; each branch below
        // makes one of them visible.
        MenuItem item = menu.findItem(R.id.action_web);
        TextView menuTv = (TextView) item.getActionView().findViewById(R.id.menu_web_tv);
        ImageView menuIv = (ImageView) item.getActionView().findViewById(R.id.menu_web_iv);
        // A null menuTitle counts as the default share label. The default label shows the share
        // icon, and any other label shows as text.
        if (menuInfo instanceof ShareInfo) {
            String menuTitle = shareInfo.menuTitle == null ? "分享" : shareInfo.menuTitle;
            if (menuTitle.equals("分享")) { // 文案为“分享”时显示分享图标
                menuIv.setVisibility(View.VISIBLE);
                menuIv.setImageResource(R.drawable.icon_share_normal_dark);
            } else { // 显示自定义文案
                menuTv.setVisibility(View.VISIBLE);
                menuTv.setText(menuTitle);
            }
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty shareMedia opens the full panel; a named platform shares directly
                    // to it.
                    share(shareInfo, TextUtils.isEmpty(shareInfo.shareMedia));
                }
            });
        } else if (menuInfo instanceof UrlInfo) {
            // A link button always shows its menuTitle as text and has no icon.
            menuTv.setVisibility(View.VISIBLE);
            menuTv.setText(urlInfo.menuTitle);
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   openUrlInfo(urlInfo);
                }
            });
        }
        // Returning true is what makes the menu display.
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setContentView.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 打开链接
     * @param urlInfo
     */
    private void openUrlInfo(UrlInfo urlInfo) {
        // goBack acts as a back press and ignores appUrl.
        if (urlInfo.goBack) {
            onBackPressed();
            return;
        }
        String url = urlInfo.appUrl;
        // Same user id rule as share(): a logged-out user is sent to login and nothing opens;
        // otherwise userid is appended with "?" or "&".
        if (urlInfo.isNeedUserId) {
            if (!MainApplication.isLoggedIn()) {
                LoginActivity.start(this);
                return;
            }
            url = url + (url.contains("?") ? "&" : "?") + "userid=" + MainApplication.getCurrentUser().userid;
        }
        // Opens the link in a new instance of this activity with default flags.
        startWithUrl(mContext,url);
    }

    private void pay(String oid) {
        // On failure only the server message is toasted and the page stays. On success a SUCCESS
        // event is posted before the response is parsed, then the result screen opens with the
        // order id and this page closes.
        WalletApi.fetchPaymentOrder(this, oid, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
            }

            @Override
            public void onSuccess(String datas) throws JSONException {
                EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayStatus.SUCCESS));
                PayResult payResult = GsonProvider.getGson().fromJson(datas, PayResult.class);
                PayResultActivity.startSuccess(BaseWebViewActivity.this, payResult.oid, payResult);
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageCardUpdSuc(HomePageUpdEvent eU){
        // Only updates coming from H5 count. They are passed to the fragment as a 1001 RESULT_OK
        // result with no data, as if returning from login.
        if ("from_h5".equals(eU.fromType)) {
            webViewFragment.onActivityResult(1001,RESULT_OK,null);
        }
    }
    private void routeJsRouter(JsRouterInfo jsRouterInfo) {
        // Router names not listed below are ignored.
        switch (jsRouterInfo.routerName){
            case "wantToSupply":
                // Without a query, an empty PurchaseInfo is passed along.
                PurchaseInfo purchaseInfo = new PurchaseInfo();
                if(jsRouterInfo.routerQuery!=null){
                    purchaseInfo.catId = jsRouterInfo.routerQuery.catId;
                    purchaseInfo.wpurchaseId = jsRouterInfo.routerQuery.wpurchaseId;
                }
                MySupplyNewActivity.start(BaseWebViewActivity.this,purchaseInfo);
                break;
            case "homepageInfoSet":
                // Logged-out users log in first, with the result going back to the web fragment.
                if(MainApplication.isLoggedIn()){
                    MyHomePageEditActivity.startFromH5(BaseWebViewActivity.this);
                }else{
                    LoginActivity.startForResult(webViewFragment,1001);
                }
                break;
            case "refreshTitleBar":
                /*头部消除*/
                if(jsRouterInfo.routerQuery!=null){
                    // isTitleBar 0 shows the toolbar and its shadow; any other value hides both,
                    // e.g. 1 gives GONE.
                    mToolbar.setVisibility(jsRouterInfo.routerQuery.isTitleBar==0?View.VISIBLE:View.GONE);
                    toolbarShadow.setVisibility(jsRouterInfo.routerQuery.isTitleBar==0?View.VISIBLE:View.GONE);
                }
                break;
        }
    }
}
