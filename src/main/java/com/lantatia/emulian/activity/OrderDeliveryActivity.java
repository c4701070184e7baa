/*
 * Shows a parcel-tracking result page in a WebView. Its three hooks set the layout, look up the
 * WebView, and load a fixed query URL built on ApiEndpoints.expressQueryUrl.
 */
package com.lantatia.emulian.activity;

import android.webkit.WebView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.BaseActivity;

public class OrderDeliveryActivity extends BaseActivity{
    private WebView webView;
    private String deliveryUrl;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_delivery);
    }

    @Override
    protected void findViews() {
        webView = (WebView) findViewById(R.id.delivery_wv);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The tracking query is fixed here rather than taken from the intent; its host is ApiEndpoints.expressQueryUrl.
        webView.loadUrl(ApiEndpoints.expressQueryUrl + "/wap_result.jsp?rand=20120517&id=shunfeng&fromWeb=null&&postid=912578444408");
    }
}
