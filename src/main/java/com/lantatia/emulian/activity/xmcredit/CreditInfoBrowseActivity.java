/*
 * Shows one section of a credit account record as a static list. It reuses the pull-to-refresh
 * list screen but turns off refresh and loading, and loadData is empty. Params, item type and URL
 * all return null. initData reads the record and section key from the intent and gives both to
 * CreAccountAdapter, which supplies the rows. It then sets the title that matches the key.
 */
package com.lantatia.emulian.activity.xmcredit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BasePullToRefreshListViewActivity;
import com.lantatia.emulian.adapter.CreAccountAdapter;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.net.RequestParams;

import java.lang.reflect.Type;

/**
 * 授信账号信息浏览
 */

public class CreditInfoBrowseActivity extends BasePullToRefreshListViewActivity<CreAccountInfo> {

    /**
     * Same key string that CreditInfoActivity uses for its record extra.
     */
    private static final String creditInfoKey = "key_credit_info";
    private static final String infoTypeKey = "key_info_type";

    public static void start(Context context, CreAccountInfo accountInfo, String infoType) {
        Intent intent = new Intent(context, CreditInfoBrowseActivity.class);
        intent.putExtra(creditInfoKey, accountInfo);
        intent.putExtra(infoTypeKey, infoType);
        context.startActivity(intent);
    }

    @Override
    protected RequestParams createRequestParams() {
        // Nothing is fetched on this screen, so no request parameters are built.
        return null;
    }

    @Override
    protected Type getItemType() {
        return null;
    }

    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    protected boolean isLoadingEnabled() {
        // Loading is disabled; all content comes from the intent extras.
        return false;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter is created without data; initData fills it through setData.
        return new CreAccountAdapter(mContext);
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void initData() {
        // The adapter is used after super.initData returns, and is cast back to the
        // CreAccountAdapter built in createAdapter.
        super.initData();
        CreAccountInfo accountInfo = getIntent().getParcelableExtra(creditInfoKey);
        String infoType = getIntent().getStringExtra(infoTypeKey);
        ((CreAccountAdapter)adapter).setData(accountInfo, infoType);

        int resId = -1;
        // Switching on a String throws NullPointerException when the extra is absent. A key not
        // listed here leaves resId at -1, so no title case matches and the title is left as it
        // was.
        switch (infoType) {
            case "credit_user":
                resId = 0;
                break;
            case "credit_contact":
                resId = 1;
                break;
            case "credit_bank":
                resId = 2;
                break;
            case "credit_family":
                resId = 3;
                break;
            case "credit_company":
                resId = 4;
                break;
            case "credit_image":
                resId = 5;
                break;
        }

        // Two-step mapping from section key to index to title resource. For example, "credit_bank"
        // gives 2, which gives credit_bank_info.
        switch (resId) {
            case 0:
                setTitle(getString(R.string.credit_user_info));
                break;
            case 1:
                setTitle(getString(R.string.credit_contact_info));
                break;
            case 2:
                setTitle(getString(R.string.credit_bank_info));
                break;
            case 3:
                setTitle(getString(R.string.credit_family_info));
                break;
            case 4:
                setTitle(getString(R.string.credit_company_info));
                break;
            case 5:
                setTitle(getString(R.string.credit_image_info));
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    protected void loadData(boolean refresh) {

    }

    @Override
    protected void initListView() {
        super.initListView();
        // Clearing the load-more listener means reaching the list end triggers nothing.
        pullToRefreshView.setOnLoadMoreListener(null);
        // A transparent divider of the market_source_divider_height dimension leaves gaps through
        // which the gray list background shows.
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.market_source_divider_height));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }
}
