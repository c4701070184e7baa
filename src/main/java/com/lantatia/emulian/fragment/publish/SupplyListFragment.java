/*
 * Shows a pull-to-refresh list of the current user's supply goods, filtered by a status string
 * taken from the arguments. The URL, request parameters, item type and adapter it supplies are
 * passed to the PullListFragment base, which loads and displays GoodsInfo items. It stays
 * subscribed to the event bus from onCreate to onDestroy and reloads when a SourceSucEvent
 * arrives. Tapping an item opens that goods' detail page.
 */
package com.lantatia.emulian.fragment.publish;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.adapter.SourceListAdapter;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.SourceSucEvent;
import com.lantatia.emulian.fragment.PullListFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的供货列表
 */
public class SupplyListFragment extends PullListFragment<GoodsInfo> {
    // newInstance 传入 字符串格式 status
    public static SupplyListFragment newInstance(String status) {
        SupplyListFragment f = new SupplyListFragment();
        Bundle args = new Bundle();
        args.putString("source_status", status);
        f.setArguments(args);
        return f;
    }

    /***
     * 处理消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgencySuc(SourceSucEvent event) {
        // Runs on the main thread and reloads the list with true. This keeps the list current
        // after a supply change is posted elsewhere.
        loadData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy, so events arrive
        // only while the fragment exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 根据 catId 和 wgoodsId 启动 SourceDetailActivity 页面
        SourceDetailActivity.startByGoods(activityContext, items.get(position).catId, items.get(position).wgoodsId);
    }

    @Override
    protected EmptyState getEmptyState() {
        // This also configures the loading view's no-data state with a button, not just returning
        // the enum.
        loadingView.setNoDataWithBtn(EmptyState.MY_SUPPLY_);
        return EmptyState.MY_SUPPLY_;
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", MainApplication.getCurrentUser().userid);
        // The status defaults to "A" when the argument is missing.
        requestParams.putString("status", getArguments().getString("source_status", "A"));
        return requestParams;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<GoodsInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.userlstWgoodsService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new SourceListAdapter(activityContext, items);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Dividers use R.color.none at a height of 8dp, so items are separated by gaps of that
        // height over the gray background set below.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        listView.setDividerHeight(DeviceInfo.dpToPx(activityContext, 8));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
        refreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }
}
