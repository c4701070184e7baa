/*
 * Hosts the "my quotes" web page with a toolbar that has a share action. A JS bridge callback
 * records the share data the page sends, and the share button uses the most recent value. Every
 * other bridge action is accepted and ignored. Setup runs in loadData after the base web setup,
 * and the toolbar must already have been found in initView.
 */
package com.lantatia.emulian.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.H5AppStatus;
import com.lantatia.emulian.bean.JsRouterInfo;
import com.lantatia.emulian.bean.SelfPageInfo;
import com.lantatia.emulian.bean.ShareInfo;
import com.lantatia.emulian.bean.UrlInfo;
import com.lantatia.emulian.jsbridge.CustomJSBridgeCallBack;
import com.lantatia.emulian.jsbridge.JsActionListener;
import com.lantatia.emulian.utils.ShareUtil;

/**
 * 我的报价h5界面
 */
public class ProfferWebFragment extends X5WebViewFragment {

    /**
     * Stays null until the page calls the bridge's share action. Before that, the share button
     * does nothing.
     */
    protected ShareInfo shareInfo;

    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_proffer;
    }

    /**
     * Needs the toolbar found in initView and runs once from loadData. Calling it again would
     * inflate the menu a second time.
     */
    private void initToolbar() {
        toolbar.setTitle(R.string.proffer);
        toolbar.inflateMenu(R.menu.browser_menu);
        // The click listener goes on the menu item's action view, not on the menu item, so the
        // item must have a custom action view or getActionView returns null.
        toolbar.getMenu().findItem(R.id.action_share).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareInfo != null) {

                    ShareUtil.shareWebPage(getActivity(),
                            shareInfo.title, shareInfo.desc, shareInfo.link, shareInfo.image);
                }

            }
        });
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
    }

    @Override
    protected void loadData() {
        // The base web setup runs before the bridge is set and the toolbar is built.
        super.loadData();

        CustomJSBridgeCallBack callBack = new CustomJSBridgeCallBack(getContext());
        // Only share stores anything. Status updates, close, login, page and URL opening and back
        // routing are no-ops.
        callBack.setActionListener(new JsActionListener() {
            @Override
            public void share(ShareInfo data) {
                shareInfo = data;
            }

            @Override
            public void updateAppStatus(H5AppStatus status) {

            }

            @Override
            public void closePage() {

            }

            @Override
            public void login() {

            }

            @Override
            public void openSelfPage(SelfPageInfo info) {

            }

            @Override
            public void openUrl(UrlInfo info) {

            }

            @Override
            public void backRouter(JsRouterInfo info) {

            }
        });
        setJsBridge(callBack);

        initToolbar();
    }
}
