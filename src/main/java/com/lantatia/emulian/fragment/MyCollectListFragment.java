/*
 * Shows one of three "my collection" lists (goods, purchase requests or company homepages), chosen
 * by the showType argument passed to newInstance. showType drives the empty state, the type string
 * sent to the server and the adapter, while the base PullListFragment does the loading and paging.
 * A MyCollectEvent on the event bus triggers a reload, and bus registration lasts from onCreate to
 * onDestroy.
 */
package com.lantatia.emulian.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.MyCollectAdapter;
import com.lantatia.emulian.bean.MyCollectInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.event.MyCollectEvent;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏
 */
public class MyCollectListFragment extends PullListFragment<MyCollectInfo> {
    /**
     * Bundle key under which newInstance stores the show type and onCreate reads it back.
     */
    public static final String KEY_SHOW_TYPE = "key_showtype";

    /**
     * Starts as goods; onCreate overwrites it from the arguments.
     */
    private int showType = MyCollectInfo.TYPE_GOODS;

    public static MyCollectListFragment newInstance(int showType) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SHOW_TYPE, showType);
        MyCollectListFragment listFragment = new MyCollectListFragment();
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    protected EmptyState getEmptyState() {
        switch (showType) {
            // The default label sits with TYPE_GOODS, so any unknown show type behaves like the
            // goods list.
            default:
            case MyCollectInfo.TYPE_GOODS:
                return EmptyState.COLLECT_SOURCE_LIST;
            case MyCollectInfo.TYPE_PURCHASE:
                return EmptyState.COLLECT_PURCHASE_LIST;
            case MyCollectInfo.TYPE_HOMEPAGE:
                return EmptyState.COLLECT_COMPANY_LIST;
        }
    }

    @Override
    protected RequestParams createRequestParams() {
        String t;
        switch (showType) {
            // Same fallback as getEmptyState: an unknown type requests the "wgoods" list.
            default:
            case MyCollectInfo.TYPE_GOODS:
                t = "wgoods";
                break;
            case MyCollectInfo.TYPE_PURCHASE:
                t = "wpurchase";
                break;
            case MyCollectInfo.TYPE_HOMEPAGE:
                t = "company";
                break;
        }
        RequestParams params = new RequestParams();
        params.putString("type", t);
        // The user id is read from AppCache, so the user info there must be set before the list
        // loads.
        params.putInt("userid", AppCache.getUserInfo().userid);
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<MyCollectInfo>>(){}.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.MY_COLLECT_LIST;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MyCollectAdapter(activityContext, items, showType);
    }

    @Override
    protected void initListView() {
        super.initListView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        listView.setDividerHeight(DeviceInfo.dpToPx(activityContext, 8));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
        refreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgencySuc(MyCollectEvent event){
        // Passes false rather than true, so the base class runs its non-refresh load path instead
        // of a pull-to-refresh reload.
        loadData(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Read before super.onCreate, so everything the base class sets up during creation already
        // sees the chosen type; a missing key falls back to goods.
        showType = getArguments().getInt(KEY_SHOW_TYPE, MyCollectInfo.TYPE_GOODS);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
