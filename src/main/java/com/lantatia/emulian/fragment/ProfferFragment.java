/*
 * Shows web content with its own layout and a toolbar carrying a share action. initViews finds the
 * toolbar and initData installs a CustomJSBridgeCallBack with a ProfferJSBridgeListener, then sets
 * up the toolbar. initViews must therefore run before initData.
 */
package com.lantatia.emulian.fragment;

import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.ShareInfo;
import com.lantatia.emulian.jsbridge.CustomJSBridgeCallBack;

public class ProfferFragment extends X5WebViewFragment {
    private Toolbar toolbar;

    protected ShareInfo shareInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_proffer;
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.proffer);
        toolbar.inflateMenu(R.menu.browser_menu);
        // The click listener goes on the action view of the share item, not through the menu-item
        // callback.
        toolbar.getMenu().findItem(R.id.action_share).getActionView().setOnClickListener(new ProfferShareClickListener(this));
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    @Override
    protected void initData() {
        super.initData();

        CustomJSBridgeCallBack customJSBridgeCallBack = new CustomJSBridgeCallBack(getContext());
        customJSBridgeCallBack.setListener(new ProfferJSBridgeListener(this));
        setJsBridge(customJSBridgeCallBack);
        setupToolbar();
    }
}
