/*
 * No-op implementation of every JsActionListener action. It can be handed to
 * CustomJSBridgeCallBack so a caller overrides only the callbacks it needs, while all other calls
 * ignore their arguments and return immediately.
 */
package com.lantatia.emulian.jsbridge;

import com.lantatia.emulian.bean.H5AppStatus;
import com.lantatia.emulian.bean.JsRouterInfo;
import com.lantatia.emulian.bean.SelfPageInfo;
import com.lantatia.emulian.bean.ShareInfo;
import com.lantatia.emulian.bean.UrlInfo;

public class EmptyJsActionListener implements JsActionListener {
    @Override
    public void closePage() {
    }

    @Override
    public void openSelfPage(SelfPageInfo selfPageInfo) {
    }

    @Override
    public void login() {
    }

    @Override
    public void backRouter(JsRouterInfo routerInfo) {
    }

    @Override
    public void openUrl(UrlInfo urlInfo) {
    }

    @Override
    public void updateAppStatus(H5AppStatus appStatus) {
    }

    @Override
    public void share(ShareInfo share) {
    }
}
