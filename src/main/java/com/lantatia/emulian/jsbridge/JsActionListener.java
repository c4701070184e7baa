package com.lantatia.emulian.jsbridge;

import com.lantatia.emulian.bean.H5AppStatus;
import com.lantatia.emulian.bean.JsRouterInfo;
import com.lantatia.emulian.bean.SelfPageInfo;
import com.lantatia.emulian.bean.ShareInfo;
import com.lantatia.emulian.bean.UrlInfo;

/**
 *
 * JsBridge的回调接口，由调用方实现具体动作
 */
public interface JsActionListener {

    /**
     * h5主动关闭页面
     */
    void closePage();

    /**
     * 跳转到app指定页面
     *
     * @param selfPageInfo
     */
    void openSelfPage(SelfPageInfo selfPageInfo);

    /**
     * 跳转APP登录页面
     */
    void login();

    /**
     * 跳转到路由页面
     */
    void backRouter(JsRouterInfo routerInfo);

    /**
     * 跳转到app下一个页面，app嵌套H5页面
     */
    void openUrl(UrlInfo urlInfo);

    /**
     * 当H5页面切换时，此处更新app页面状态
     *
     * @param appStatus
     */
    void updateAppStatus(H5AppStatus appStatus);

    /**
     * 调用分享
     */
    void share(ShareInfo share);
}
