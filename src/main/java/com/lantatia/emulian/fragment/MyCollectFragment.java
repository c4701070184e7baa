/*
 * Shows one of three collection lists for the current user (goods, purchases or companies), chosen
 * by the showType given to newInstance. The type is stored in the arguments bundle and read back
 * in onCreate. It then picks the empty-state message, sets the type parameter of the request and
 * is passed to the adapter. The base list fragment performs the loading through these hooks, and
 * any MyCollectEvent received on the main thread triggers a full refresh.
 */
package com.lantatia.emulian.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.MyCollectAdapter;
import com.lantatia.emulian.bean.MyCollectInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.event.MyCollectEvent;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏fragment，按类型显示货源、采购和公司的收藏
 * 
 */
public class MyCollectFragment extends BasePullToRefreshListViewFragment<MyCollectInfo> {

    /**
     * Defaults to goods; onCreate overwrites it from the arguments, which also fall back to goods
     * when the key is absent.
     */
    private int showType = MyCollectInfo.TYPE_GOODS;

    // 标识key
    public static final String SHOW_TYPE_KEY = "key_showtype";

    /**
     * 根据不同的类型生成MyCollectFragment
     * 
     * @param showType
     *        类型，对应关系如下：<br>
     *        1：货源<br>
     *        2：采购<br>
     *        3：公司
     * @return
     */
    public static MyCollectFragment newInstance(int showType) {
        // Keeping showType in the arguments lets the value survive when the system recreates the
        // fragment with its saved arguments.
        Bundle args = new Bundle();
        args.putInt(SHOW_TYPE_KEY, showType);

        MyCollectFragment fragment = new MyCollectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Type getDataType() {
        return new CollectTypeToken(this).getType();
    }

    @Override
    protected EmptyState getEmptyState() {
        // Any showType other than purchase or homepage, including goods and unknown values, gets
        // the goods empty state.
        switch (showType) {
            case MyCollectInfo.TYPE_PURCHASE:
                return EmptyState.COLLECT_PURCHASE_LIST;
            case MyCollectInfo.TYPE_HOMEPAGE:
                return EmptyState.COLLECT_COMPANY_LIST;
            default:
                return EmptyState.COLLECT_SOURCE_LIST;
        }
    }

    @Override
    protected RequestParams getRequestParams() {
        // wgoods is the fallback, used for goods and for any unmatched showType, the same split as
        // getEmptyState.
        String type = "wgoods";
        switch (showType) {
            case MyCollectInfo.TYPE_PURCHASE:
                type = "wpurchase";
                break;
            case MyCollectInfo.TYPE_HOMEPAGE:
                type = "company";
                break;
            default:
                break;
        }
        RequestParams params = new RequestParams();
        params.put("type", type);
        // The user id is read from AppCache each time the parameters are built, so each load uses
        // the user cached at that moment.
        params.put("userid", AppCache.getUser().userid);
        return params;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.COLLECT_LIST;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // showType goes to the adapter, so one adapter class serves all three list types.
        return new MyCollectAdapter(context, dataList, showType);
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        // 设置分割线
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        // 设置分割线的高度
        listView.setDividerHeight(DeviceInfo.dipToPx(context, 8));
        // The list and refreshView share the gray background, so the area behind the 8dp row gaps
        // looks the same.
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));

        refreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    /**
     * 收到收藏事件后重新加载列表
     * 
     * @param event 事件参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgencySuc(MyCollectEvent event) {
        // Any MyCollectEvent reloads the list with isRefresh true, whatever the event holds.
        loadData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering and reading showType both happen before super.onCreate, so the type is
        // already set when the base class's onCreate runs.
        EventBus.getDefault().register(this);
        showType = getArguments().getInt(SHOW_TYPE_KEY, MyCollectInfo.TYPE_GOODS);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreate, so the bus keeps no reference to the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
