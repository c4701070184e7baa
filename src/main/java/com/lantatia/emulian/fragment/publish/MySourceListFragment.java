/*
 * Shows the current user's own supply listings, filtered by a status given at creation, in the
 * inherited pull-to-refresh list. The overrides supply the URL, request parameters, Gson element
 * type and adapter that the list uses. The fragment listens for SourceSucEvent to reload and opens
 * a listing's detail screen when a row is tapped.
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
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.SourceSucEvent;
import com.lantatia.emulian.fragment.BasePullToRefreshListViewFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的供应列表
 */
public class MySourceListFragment extends BasePullToRefreshListViewFragment<GoodsInfo> {

    /**
     * The status travels in the arguments under "source_status" and is read again for every
     * request.
     */
    public static MySourceListFragment newInstance(String goodsStatus) {
        MySourceListFragment fragment = new MySourceListFragment();
        Bundle args = new Bundle();
        args.putString("source_status", goodsStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected EmptyState getEmptyState() {
        // Sets the empty view's message and button before returning the same state.
        loadingView.setNoDataWithBtn(EmptyState.MY_SUPPLY_);
        return EmptyState.MY_SUPPLY_;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("uid", MainApplication.getCurrentUser().userid);
        // Falls back to "A" when no status was passed.
        params.put("status", getArguments().getString("source_status", "A"));
        return params;
    }

    @Override
    protected Type getDataType() {
        return new TypeToken<List<GoodsInfo>>(){}.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.MY_SOURCE_LIST;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new SourceListAdapter(context, dataList);
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        listView.setDividerHeight(DeviceInfo.dp2px(context, 8));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
        refreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    /**
     * Each publish-success event, delivered on the main thread, reloads the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgencySuc(SourceSucEvent event) {
        loadData(true);
    }

    /**
     * Registration here pairs with unregistration in onDestroy, so events reach the fragment only
     * while it exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens the detail screen with the tapped row's category and goods ids, looked up by position
     * in dataList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SourceDetailActivity.start(context, dataList.get(position).catId, dataList.get(position).wgoodsId);
    }
}
