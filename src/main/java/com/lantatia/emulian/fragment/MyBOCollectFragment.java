/*
 * Shows the current user's BO collection list as a paged pull-to-refresh list and keeps it in step
 * with collect and uncollect actions made elsewhere. The base list fragment drives loading through
 * the hooks overridden here. loadData is replaced so each request carries page and pageSize and is
 * answered by BOCollectListCallback. BOActionEvent messages arrive on the main thread while the
 * fragment is registered, from onCreate to onDestroy. A delete removes the matching row locally,
 * and an add is handed to InfoApi.checkFormStatus with BOCollectionCallback.
 */
package com.lantatia.emulian.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.BOCollectAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BOMyCollectInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的BO收藏列表
 * 
 */
public class MyBOCollectFragment extends BasePullToRefreshListViewFragment<BOMyCollectInfo> {

    public static MyBOCollectFragment newInstance() {
        return new MyBOCollectFragment();
    }

    @Override
    protected Type getDataType() {
        return new BOCollectTypeToken(this).getType();
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.COLLECT_BO_LIST;
    }

    @Override
    protected RequestParams getRequestParams() {
        // No extra filters are sent; the paging parameters are added in loadData.
        return new RequestParams();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.BO_COLLECT_LIST;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new BOCollectAdapter(context, dataList);
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        // 设置分割线
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        // 设置分割线的高度
        listView.setDividerHeight(DeviceInfo.dipToPx(context, 8));
        // The list and the pull-to-refresh wrapper get the same gray background, so the area
        // behind the rows stays uniform.
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));

        refreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    /**
     * 处理收藏/取消收藏操作
     * 
     * @param event 事件参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBOCollectionAction(BOActionEvent event) {
        // Rows are matched by joining form_id and form_collection, and the result must equal the
        // event's changeId exactly; for example, values 12 and 5 match only the id "125".
        if (event.getMsg().equals("collection_delete")) {
            // 删除的处理逻辑
            BOMyCollectInfo delItem = null;
            // The loop does not stop at a match, so if several rows share the id only the last one
            // is removed; removal waits until after the loop so dataList is not changed while it
            // is being iterated.
            for (BOMyCollectInfo collect : dataList) {
                String id = collect.form_id + collect.form_collection;
                if (id.equals(event.getChangeId())) {
                    delItem = collect;
                }
            }
            // Nothing changes when no row matches, such as when the item is not among the pages
            // loaded so far.
            if (delItem != null) {
                dataList.remove(delItem);
                listAdapter.notifyDataSetChanged();
            }
        } else if (event.getMsg().equals("collection_add")) { // 添加收藏的处理逻辑
            // An added item is not inserted directly: the form id, the collection id and the
            // current user's id go to checkFormStatus, and the list's reaction is left to
            // BOCollectionCallback.
            InfoApi.checkFormStatus(context, event.getChangeFormId(), event.getChangeCollectionId(), MainApplication.getCurrentUser().userid, new BOCollectionCallback(MyBOCollectFragment.this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means events posted from this point on reach the
        // fragment; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void loadData(boolean isRefresh) {
        // 加载前的处理
        onLoadStart(isRefresh);

        // A refresh starts again from page 1; otherwise mIndex keeps the page it already holds.
        if (isRefresh) {
            mIndex = 1;
        }

        // The full-screen loading view appears only for a load into an empty list, not when
        // appending pages to rows already shown.
        if (dataList.size() == 0 && hasLoading()) {
            loadingView.loading();
        }

        RequestParams params = getRequestParams();
        // getRequestParams here never returns null, but the check keeps loadData working if it is
        // overridden to return null.
        if (params == null) {
            params = new RequestParams();
        }
        // Pages hold 12 items, so page 3 covers items 25 to 36 when pages start at 1.
        params.put("page", mIndex);
        params.put("pageSize", 12);

        // isRefresh is passed on so the callback can tell a refresh from an appended page.
        ApiClient.getApi(context, getUrl(), params, new BOCollectListCallback(this, isRefresh));
    }
}
