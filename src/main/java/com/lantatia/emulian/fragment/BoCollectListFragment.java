/*
 * Shows the user's BO collection list as a paged pull-to-refresh list and keeps it in step with
 * collection events from elsewhere in the app. The base PullListFragment supplies the list view,
 * adapter, loading view and shared items list. This class supplies the endpoint, item type and
 * adapter, and overrides loadData with its own paging, which asks for 12 items per page and moves
 * to the next page only after a full one. EventBus delivers add and delete events on the main
 * thread, where the handler edits items directly and notifies the adapter; registration lasts from
 * onCreate to onDestroy.
 */
package com.lantatia.emulian.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.BOCollectAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BOMyCollectInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * BO 收藏列表
 */
public class BoCollectListFragment extends PullListFragment<BOMyCollectInfo> {

    public static BoCollectListFragment newInstance() {
        return new BoCollectListFragment();
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.COLLECT_BO_LIST;
    }

    @Override
    protected RequestParams createRequestParams() {
        return new RequestParams();
    }

    @Override
    protected Type getItemType() {
        // The TypeToken subclass keeps the generic List<BOMyCollectInfo> type at runtime, so Gson
        // can build a typed list from the JSON array in loadData.
        return new TypeToken<List<BOMyCollectInfo>>(){}.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.BO_COLLECT_LIST;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new BOCollectAdapter(activityContext, items);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // A transparent divider with an 8dp height leaves gray gaps between entries, because the
        // list and the refresh view share the same gray background.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        listView.setDividerHeight(DeviceInfo.dpToPx(activityContext, 8));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
        refreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    @Override
    protected void loadData(final boolean refresh) {
        onLoadStart(refresh);
        // A refresh always starts again from page 1; a load-more call keeps the page value left by
        // the last full page.
        if (refresh)
            page = 1;
        if (items.size() == 0 && isShowLoading())
            loadingView.loading();

        RequestParams params = createRequestParams();
        // Guards against a createRequestParams that returns null, so the paging keys can always be
        // added.
        if (params == null)
            params = new RequestParams();
        params.putInt("page", page);
        // The page size of 12 must match the check in onSuccess that decides whether another page
        // may exist.
        params.putInt("pageSize", 12);
        ApiClient.getApi(activityContext, getUrl(), params, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                onLoadSuccess(result);
                refreshView.onRefreshComplete();
                refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.SU);

                // This local list shadows the fragment's items field, so from here on items means
                // the page just received, and the full list is reached through
                // BoCollectListFragment.this.items.
                List<BOMyCollectInfo> items = GsonProvider.getGson().fromJson(result, getItemType());
                if (refresh) {
                    BoCollectListFragment.this.items.clear();
                    clearItems();
                }
                onDataLoaded(refresh, items);
                BoCollectListFragment.this.items.addAll(items);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // Only a full page counts as a sign of more data: with 12 returned on page 1, page
                // becomes 2 and the footer shows; with 5 returned, page stays put and the footer
                // hides.
                if (items.size() >= 12 && isLoadMoreEnabled()) {
                    page++;
                    refreshView.showFooter();
                } else {
                    refreshView.hideFooter();
                }
                if (isShowLoading()) {
                    // Checks the whole list, not the page, so an empty refresh shows the
                    // collection empty state while earlier pages keep the list visible.
                    if (BoCollectListFragment.this.items.size() == 0)
                        loadingView.noData(getEmptyState());
                    else
                        loadingView.hide();
                }
            }

            @Override
            public void onFail(String message) {
                onLoadFail(message);
                refreshView.onRefreshComplete();
                refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.ERR);
                if (isShowError())
                    showToast(message);
                // Here items is the fragment field, so the network error view replaces the list
                // only when nothing has been loaded yet.
                if (items.size() == 0 && isShowLoading())
                    loadingView.netErr();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBOCollectionAction(BOActionEvent event) {

        if(event.getMsg().equals("collection_delete")){
            BOMyCollectInfo info  = null;
            for (BOMyCollectInfo myCollectInfo:items){
                // The loop does not stop at a match, so when several entries match the change id,
                // the last one is the one removed.
                if ((myCollectInfo.form_id + myCollectInfo.form_collection).equals(event.getChangeId())){
                    info = myCollectInfo;
                }
            }
            if (info != null){
                items.remove(info);
                adapter.notifyDataSetChanged();
            }
        }
        //  添加收藏信息
        else if ( event.getMsg().equals("collection_add") ){


            // The new entry is fetched by form id, collection id and the current user's id, and
            // the response is parsed as a single BOMyCollectInfo; on failure the list is left
            // unchanged.
            InfoApi.checkFormStatus(activityContext,
                    event.getChangeFormId(), event.getChangeCollectionId(), MainApplication.getCurrentUser().userid,
                    new ApiClient.Callback() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            BOMyCollectInfo info = GsonProvider.getGson().fromJson(result, new TypeToken<BOMyCollectInfo>(){}.getType());
                            //   默认新添加的都是在第一位
                            items.add(0,info);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String message) {

                        }
                    });

        }

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate lets events arrive as soon as the fragment exists; the
        // matching unregister in onDestroy stops a destroyed fragment from receiving them.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
