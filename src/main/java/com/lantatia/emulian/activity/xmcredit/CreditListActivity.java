/*
 * Paged list of financing orders filtered by one status. The status comes from the launching
 * intent; it sets both the request filter and the adapter's extra text. The class hands the base
 * list screen its request parameters, endpoint, element type and adapter. The parsed items are
 * shown by CreditOrderAdapter.
 */
package com.lantatia.emulian.activity.xmcredit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BasePullToRefreshListViewActivity;
import com.lantatia.emulian.adapter.CreditOrderAdapter;
import com.lantatia.emulian.bean.xmcredit.CreOrderInfo;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 融资订单列表
 */

public class CreditListActivity extends BasePullToRefreshListViewActivity<CreOrderInfo> {

    private static final String orderStatusKey = "order_status";

    /**
     * Status filter from the intent; null if the caller passed none.
     */
    private String orderStatus;

    public static void start(Context context, String status) {
        Intent intent = new Intent(context, CreditListActivity.class);
        intent.putExtra(orderStatusKey, status);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Read before super.initData, so the status is already in place for anything the base
        // class does from there.
        orderStatus = getIntent().getStringExtra(orderStatusKey);
        setTitle("融资订单");
        ((CreditOrderAdapter) adapter).setExtraText(orderStatus);
        super.initData();
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        params.putString("creditType", "xm");
        // Sends the logged-in user's id as the account id, so a current user must exist when
        // params are built.
        params.putInt("xmcaccId", MainApplication.getCurrentUser().userid);
        params.putString("status", orderStatus);
        // Fixed version value sent with every request.
        params.putString("v", "3.4");
        // page belongs to the base class and is read each time params are built, so each load
        // sends the current page number.
        params.putInt("pagenum", page);

        return params;
    }

    @Override
    protected Type getItemType() {
        // TypeToken keeps the generic List<CreOrderInfo> type that Gson needs to parse the list.
        return new TypeToken<List<CreOrderInfo>>(){}.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstLorderService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new CreditOrderAdapter(mContext, items);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // A transparent divider with a dimension height leaves gray gaps between the order rows.
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.market_source_divider_height));
        listView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_color_gray));
    }

}
