/*
 * Menu screen for browsing a submitted credit application. It receives a parcelable account record
 * from its starter and makes no network calls. A tap on any of six section layouts opens
 * CreditInfoBrowseActivity with the same record and a section key string.
 */
package com.lantatia.emulian.activity.xmcredit;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.core.BaseActivity;

/**
 * 授信资料查看页面
 */

public class CreditInfoActivity extends BaseActivity {

    /**
     * Extra key that start uses to store the record and initData uses to read it back.
     */
    private static final String keyCreditInfo = "key_credit_info";
    private CreAccountInfo accountInfo;

    public static void start(Context context, CreAccountInfo accountInfo) {
        Intent intent = new Intent(context, CreditInfoActivity.class);
        intent.putExtra(keyCreditInfo, accountInfo);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_credit_info);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData() {
        // Null when started without the extra; it is forwarded unchanged to each browse screen.
        accountInfo = getIntent().getParcelableExtra(keyCreditInfo);
    }

    @Override
    protected void initViews() {
        // Every section layout uses this activity as its listener; onClick tells them apart by
        // view id.
        findViewById(R.id.user_info_layout).setOnClickListener(this);
        findViewById(R.id.contact_layout).setOnClickListener(this);
        findViewById(R.id.bank_layout).setOnClickListener(this);
        findViewById(R.id.family_layout).setOnClickListener(this);
        findViewById(R.id.company_layout).setOnClickListener(this);
        findViewById(R.id.image_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each layout id maps to one section key. These strings must match the cases in
        // CreditInfoBrowseActivity.initData, which picks the screen title from them.
        switch (v.getId()) {
            case R.id.user_info_layout:
                CreditInfoBrowseActivity.start(this, accountInfo, "credit_user");
                break;
            case R.id.contact_layout:
                CreditInfoBrowseActivity.start(this, accountInfo, "credit_contact");
                break;
            case R.id.bank_layout:
                CreditInfoBrowseActivity.start(this, accountInfo, "credit_bank");
                break;
            case R.id.family_layout:
                CreditInfoBrowseActivity.start(this, accountInfo, "credit_family");
                break;
            case R.id.company_layout:
                CreditInfoBrowseActivity.start(this, accountInfo, "credit_company");
                break;
            case R.id.image_layout:
                CreditInfoBrowseActivity.start(this, accountInfo, "credit_image");
                break;
        }
    }
}
