/*
 * Shows a supply or purchase listing in the inherited web view and adds call, order and follow
 * actions around it. start packs the SPInfo and TradeType into the intent that launch opens, and
 * initData reads them back, builds the share data and picks the order button label. spInfo and
 * spType are read once in initData and then shared by the click, menu and callback code. The
 * follow icon mirrors spInfo.isFocus(): toggleFocus sends a request, flips is_focus on success and
 * invalidates the options menu so onPrepareOptionsMenu redraws the icon.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.ProductListApi;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.bean.ShareInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.constant.TradeType;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.ShareUtil;

import org.json.JSONException;

public class SPDetailActivity extends BaseWebViewActivity {

    /**
     * Intent extra keys written by start and read back in initData, so both sides must use the
     * same strings.
     */
    private static String keyType = "key_type";
    private static String keySpInfo = "key_sp_info";

    private SPInfo spInfo;
    private TradeType spType;

    private TextView callBtn, orderBtn;

    public static void start(Context context, SPInfo spInfo, TradeType type) {
        // A null listing opens nothing, so an activity started here always carries an SPInfo extra
        // for initData to read.
        if (spInfo == null) {
            return;
        }
        Intent intent = new Intent(context, SPDetailActivity.class);
        intent.putExtra(keySpInfo, spInfo);
        intent.putExtra(keyType, type);

        launch(context, spInfo.linkurl, spInfo.title, true, true, intent);
    }

    @Override
    protected void findViews() {
        super.findViews();
        callBtn = (TextView) findViewById(R.id.call_btn);
        orderBtn = (TextView) findViewById(R.id.order_btn);
    }

    @Override
    protected void initData() {
        super.initData();
        // spInfo is not null-checked here; it relies on start having refused a null listing.
        spInfo = getIntent().getParcelableExtra(keySpInfo);
        spType = (TradeType) getIntent().getSerializableExtra(keyType);

        // shareInfo is inherited and is filled from the same four listing fields that the share
        // menu action passes to ShareUtil.
        shareInfo = new ShareInfo();
        shareInfo.title = spInfo.title;
        shareInfo.desc = spInfo.introduce;
        shareInfo.image = spInfo.thumb;
        shareInfo.link = spInfo.linkurl;

        // 刷新菜单
        supportInvalidateOptionsMenu();

        // A PURCHASE listing labels the order button offer_now, and SUPPLY or a missing type both
        // fall through to inquiry_order.
        if (spType == TradeType.PURCHASE) {
            orderBtn.setText(R.string.offer_now);
        } else {
            orderBtn.setText(R.string.inquiry_order);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        callBtn.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sp_detail);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.call_btn:
                PhoneUtils.call(mContext, spInfo.mobile);
                break;

            case R.id.order_btn:
                // SUPPLY goes to OrderCommitActivity with the whole listing, and any other type,
                // including null, goes to OfferActivity with only the item id.
                if (spType == TradeType.SUPPLY) // 买
                    OrderCommitActivity.start(mContext, spInfo);
                else
                    OfferActivity.start(mContext, spInfo.itemid);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sp_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_focus:
                toggleFocus();
                return true;

            case R.id.action_share:
                // Sharing reads spInfo directly rather than shareInfo; without a listing the user
                // gets a toast instead.
                if (spInfo != null) {
                    ShareUtil.shareWebPage(this, spInfo.title, spInfo.introduce, spInfo.linkurl, spInfo.thumb);
                } else {
                    toast("获取商品信息失败");
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on each menu invalidation, so the focus icon tracks the current is_focus state;
        // without a listing the icon stays as inflated.
        if (spInfo != null) {
            MenuItem item = menu.findItem(R.id.action_focus);
            if (spInfo.isFocus()) {
                item.setIcon(R.drawable.icon_menu_focus_true);
            } else {
                item.setIcon(R.drawable.icon_menu_focus_false_gray);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void toggleFocus() {
        if (spInfo == null) return;
        // Following needs a logged-in user; otherwise the login screen opens and no request is
        // sent.
        if (!MainApplication.isLoggedIn()) {
            LoginActivity.start(mContext);
            return;
        }

        boolean isFocus = spInfo.isFocus();
        if (!isFocus) {
            // The type code is 5 for SUPPLY and 6 otherwise, and the unfollow branch below uses
            // the same rule.
            int type = spType == TradeType.SUPPLY ? 5 : 6;
            ProductListApi.queryItemsByType(mContext, type, spInfo.itemid, spInfo.areaid, spInfo.catid,
                    new ApiClient.Callback() {
                        @Override
                        public void onFail(String message) {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String result) throws JSONException {
                            // The flag changes only after the server reports success, and the menu
                            // is then invalidated so onPrepareOptionsMenu swaps in the followed
                            // icon; on failure the server message is toasted and the icon stays as
                            // it was.
                            spInfo.is_focus = 1;
                            supportInvalidateOptionsMenu();
                        }
                    });
        } else {
            // The unfollow path sends the same type code with just the item id, and on success
            // clears is_focus and refreshes the icon.
            ProductListApi.queryItemByCategory(mContext, spType == TradeType.SUPPLY ? 5 : 6, spInfo.itemid, new ApiClient.Callback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    spInfo.is_focus = 0;
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onFail(String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
