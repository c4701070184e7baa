/*
 * Shows the current user's supply listings on top of BasePullToRefreshListViewActivity. The
 * subclass provides the endpoint, the request parameters with the user id, the Gson list type and
 * an adapter over the inherited items list, and the base class performs the loading. Data is
 * reloaded in onResume, so the list refreshes after returning from publishing or from a detail
 * screen. A menu action opens the publish screen.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.publish.PublishSourceActivity;
import com.lantatia.emulian.adapter.SourceListAdapter;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的供应列表
 */
public class MySupplyActivity extends BasePullToRefreshListViewActivity<GoodsInfo> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MySupplyActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_supply_menu, menu);
        return true;
    }

    @Override
    protected void onItemClick(View v, int position) {
        // position is used directly as an index into the inherited items list, which is the list
        // the adapter shows.
        SourceDetailActivity.startByGoods(this, items.get(position).catId, items.get(position).wgoodsId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_publish) {
            PublishSourceActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls loadData(true) on every resume, including the first one after the activity is
        // created.
        loadData(true);
    }

    @Override
    protected void initData() {
        setTitle("我的供应");
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        // The listing is filtered by the current user's id.
        params.put("userId", MainApplication.getCurrentUser().userid);
        return params;
    }

    @Override
    protected Type getItemType() {
        // Tells the base class to parse each response as a list of GoodsInfo.
        return new com.google.gson.reflect.TypeToken<List<GoodsInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.mylstWgoodsService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter gets the same items list that the base class fills.
        return new SourceListAdapter(mContext, items);
    }

    @Override
    protected void initListView() {
        // The base setup runs first, and then the divider, spacing and backgrounds are changed.
        super.initListView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        // Rows are separated by an 8dp divider drawn in R.color.none, and the list and the refresh
        // view both use the gray page background.
        listView.setDividerHeight(DeviceInfo.dpToPx(mContext, 8));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
        pullToRefreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }
}
