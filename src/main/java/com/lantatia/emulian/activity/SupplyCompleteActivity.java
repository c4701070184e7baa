/*
 * Shows the page after a quote is submitted and offers three ways on: back to the home tab, on to
 * the purchase list for another quote, or a call to the buyer. start passes the PurchaseInfo as a
 * parcelable extra, which initViews reads back; the options menu adds shortcuts to home, the
 * message centre and help.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.message.MessageCenterActivity;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.PhoneUtils;

/**
 * 报价完成页面
 */

public class SupplyCompleteActivity extends BaseActivity {

    private static final String EXTRA_PURCHASE = "key_purchase";
    private PurchaseInfo purchaseInfo;
    private Button backHomeButton;//返回主页
    private Button continueButton;//继续报价
    private Button contactPurchaserButton;//联系买家

    public static void start(Context context, PurchaseInfo purchaseInfo) {
        Intent intent = new Intent(context, SupplyCompleteActivity.class);
        intent.putExtra(EXTRA_PURCHASE, purchaseInfo);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_supply_complete);
    }

    @Override
    protected void findViews() {
        backHomeButton = findViewById(R.id.back_home_btn);
        continueButton = findViewById(R.id.continue_btn);
        contactPurchaserButton = findViewById(R.id.contact_purchaser_btn);

        backHomeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        contactPurchaserButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // Null when the activity is started without the extra; the contact button checks for that.
        purchaseInfo = getIntent().getParcelableExtra(EXTRA_PURCHASE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_home_btn://返回首页
                // Opens the main screen on tab 0 and closes this page so it is not left behind.
                MainActivity.startMainActivityWithTab(SupplyCompleteActivity.this, 0);
                finish();
                break;
            case R.id.continue_btn://继续报价
                // Opens the purchase list through startNewTask with -1 and closes this page.
                PurchaseListActivity.startNewTask(this, -1);
                finish();
                break;
            case R.id.contact_purchaser_btn://联系买家
                // Passes null to callPhone when no purchase was supplied, and the buyer's mobile
                // number otherwise.
                PhoneUtils.callPhone(this, purchaseInfo != null ? purchaseInfo.buyerInfo.mobile : null);
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_supply_immerse_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_more_home:// 首页
                MainActivity.startMainActivityWithTab(SupplyCompleteActivity.this, 0);
                finish();
                return true;
            case R.id.action_more_message:// 站内信
                // The message centre and help open on top of this page without finishing it,
                // unlike the home item.
                MessageCenterActivity.start(mContext);
                return true;
            case R.id.action_more_help: // 帮助中心
                HelpCenterActivity.start(mContext);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
