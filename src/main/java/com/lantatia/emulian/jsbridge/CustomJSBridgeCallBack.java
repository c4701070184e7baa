/*
 * Routes JavaScript bridge calls from an H5 page to a JsActionListener. call picks a handler by
 * function name; the handler parses the JSON payload with the shared Gson instance into a bean and
 * passes it to the listener. The listener is held in one field and set through setActionListener
 * or setListener. Until it is set, handlers that take data drop the call, while closePage and
 * login expect it to be present already.
 */
package com.lantatia.emulian.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.lantatia.emulian.bean.H5AppStatus;
import com.lantatia.emulian.bean.JsRouterInfo;
import com.lantatia.emulian.bean.SelfPageInfo;
import com.lantatia.emulian.bean.ShareInfo;
import com.lantatia.emulian.bean.UrlInfo;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.LogUtils;

/**
 *
 * 自定义JSBridge桥梁，想要在该页面中js调用本地时，在call里面添加对应方法，
 * 具体实现方法在JsActionListener进行定义
 */
public class CustomJSBridgeCallBack implements JsBridgeHandler {
    private static final String TAG = "CustomJSBridgeCallBack";

    private Context context;
    /**
     * Receives every parsed action. While it is null, the share, url, selfPage, backRouter and
     * status calls return without parsing anything.
     */
    private JsActionListener listener;

    public CustomJSBridgeCallBack(Context context) {
        this.context = context;
    }

    /**
     * 当H5页面切换时，此处更新app页面状态
     *
     * @param data
     */
    private void handleAppStatus(String data) {
        if (listener == null)
            return;
        // An empty or "{}" payload still notifies the listener, with a status built from an empty
        // string and 1 instead of parsed data. The other handlers simply drop empty data.
        if (TextUtils.isEmpty(data) || "{}".equals(data)) {
            listener.updateAppStatus(new H5AppStatus("", 1));
        } else {
            // Gson throws on malformed JSON, and nothing here catches it, so the exception
            // propagates out of call to the bridge caller.
            H5AppStatus appStatus = GsonProvider.getGson().fromJson(data, H5AppStatus.class);
            listener.updateAppStatus(appStatus);
        }
    }

    /**
     * 处理返回路由
     *
     * @param data
     */
    private void handleBackRouter(String data) {
        if (TextUtils.isEmpty(data))
            return;
        if (listener == null)
            return;
        // The payload is parsed only after both guards pass, so an absent listener never triggers
        // JSON work.
        JsRouterInfo routerInfo = GsonProvider.getGson().fromJson(data, JsRouterInfo.class);
        listener.backRouter(routerInfo);
    }


    /**
     * h5主动关闭页面
     */
    private void handleClosePage() {
        listener.closePage();
    }

    /**
     * 跳转到app指定页面
     *
     * @param data
     */
    private void handleSelfPage(String data) {
        if (TextUtils.isEmpty(data))
            return;
        if (listener == null)
            return;
        SelfPageInfo selfPageInfo = GsonProvider.getGson().fromJson(data, SelfPageInfo.class);
        listener.openSelfPage(selfPageInfo);
    }

    /**
     * 处理分享
     *
     * @param data
     */
    private void handleShare(String data) {
        if (TextUtils.isEmpty(data))
            return;
        if (listener == null)
            return;
        ShareInfo share = GsonProvider.getGson().fromJson(data, ShareInfo.class);
        listener.share(share);
    }

    /**
     * 跳转到app下一个页面，app嵌套H5页面
     */
    private void handleUrl(String data) {
        if (TextUtils.isEmpty(data))
            return;
        if (listener == null)
            return;
        UrlInfo urlInfo = GsonProvider.getGson().fromJson(data, UrlInfo.class);
        listener.openUrl(urlInfo);
    }

    /**
     * 处理登录
     */
    private void handleLogin() {
        listener.login();
    }

    @Override
    public void call(String func, String data, String callbackId) {
        LogUtils.logDebug(TAG, "func=" + func);
        LogUtils.logDebug(TAG, "params=" + data);
        // Names are matched exactly and case-sensitively, and unrecognised names do nothing. A
        // null func throws, because a switch on a String calls hashCode on it.
        switch (func) {
            case "share_info":
                handleShare(data);
                break;
            case "url_info":
                handleUrl(data);
                break;
            case "login":
                handleLogin();
                break;
            case "selfPage":
                handleSelfPage(data);
                break;
            case "closePage":
                handleClosePage();
                break;
            case "backAppRouter":
                handleBackRouter(data);
                break;
            case "appCurrentStatus":
                handleAppStatus(data);
                break;
        }
    }

    /**
     * 设置回调监听
     *
     * @param listener
     */
    public void setActionListener(JsActionListener listener) {
        this.listener = listener;
    }

    /**
     * Alias of setActionListener. Both replace the single listener rather than adding another, so
     * the last one set wins.
     */
    public void setListener(JsActionListener listener) {
        setActionListener(listener);
    }
}
