/*
 * Keeps a list of BO items in sync with the server for the type and location held in the
 * fragment's arguments. loadData is the only fetch path: a refresh resets the page counter to 1
 * and clears the adapter, while the load-more footer appends the next page. The page counter
 * advances only when a full page of 12 arrives. EventBus delete and edit events patch rows in
 * place. The inflated rootView is kept across view recreations, and autoInit is set true only on
 * the first inflation.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.PurchaseDetailActivity;
import com.lantatia.emulian.adapter.BOAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.callback.TypedCallback;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.bean.BOListInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.pulltorefresh.internal.FooterLayout;
import com.google.gson.JsonArray;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * List of BO items for one boType, optionally filtered by location, loaded 12 per page from
 * InfoApi.searchInfo with load-more paging.
 */
public class HomeBOListFragment extends BaseFragment {
    private static final String BO_TYPE_KEY = "boType_key";
    private static final String BO_TYPE_TITLE_KEY = "boTypeTitle_key";
    private static final String BO_TYPE_LOCATION_KEY = "boTypeLocation_key";

    private EasyRecyclerView recyclerView;
    private FooterLayout footerLayout;
    private LinearLayoutManager layoutManager;
    LoadingView loadingView;

    private String boType;
    private String boTypeTitle;
    private String boTypeLocation;    //地址
    int mIndex;
    BOAdapter adapter;
    protected View rootView;


    /**
     * 列表项被删除或编辑后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final BOActionEvent myAEvent) {
        // A delete event names its row by form_id and form_collection joined as strings: form_id
        // "12" with form_collection "1" matches change id "121".
        if (myAEvent.getMsg().equals("delete")) {
            List<BOInfo> infoList = adapter.getAllData();
            for (BOInfo item : infoList
                    ) {
                if ((item.form_id + item.form_collection).equals(myAEvent.getChangeId())) {
                    adapter.remove(infoList.indexOf(item));
                }

            }
        } else if (myAEvent.getMsg().equals("edit")) {
            // An edit event fetches the form's current status from the server for the current
            // user. That status is then written onto every loaded row with the same form_id, and
            // only those rows are redrawn.
            InfoApi.checkFormStatus(context, myAEvent.getChangeFormId(), myAEvent.getChangeCollectionId(), MainApplication.getCurrentUser().userid, new TypedCallback<JsonArray>(context) {
                @Override
                protected void onSuccess(JsonArray result) {
                    List<BOInfo> infoList = adapter.getAllData();
                    // This reads the status from the first element of the returned array as an int
                    // and stores it back as a string. It expects at least one element.
                    int status = result.get(0).getAsJsonObject().get("form_collection").getAsInt();
                    for (BOInfo item : infoList
                            ) {
                        if (item.form_id.equals(myAEvent.getChangeFormId())) {
                            item.form_collection = String.valueOf(status);
                            adapter.notifyItemChanged(infoList.indexOf(item));
                        }

                    }
                }
            });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isRegistered guard is needed because onCreateView can run several times for one
        // instance while rootView is reused, and EventBus rejects a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (rootView == null) {
            autoInit = true;
            rootView = inflater.inflate(R.layout.fragment_bo_list, container, false);
        } else {
            autoInit = false;
        }
        // A view can have only one parent. A reused rootView still attached to the old container
        // must be detached before the framework adds it again.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) vg.removeView(rootView);
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration is paired with onDestroy rather than onDestroyView, so events keep
        // arriving while only the view is torn down.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initEvents() {
        // These arguments are set by newInstance. loadData depends on adapter and loadingView, so
        // initViews and initData must have run before this point.
        boType = getArguments().getString(BO_TYPE_KEY);
        boTypeTitle = getArguments().getString(BO_TYPE_TITLE_KEY);
        boTypeLocation = getArguments().getString(BO_TYPE_LOCATION_KEY);
        loadData(true);
    }

    @Override
    protected void initData() {
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BOAdapter(context);
        footerLayout = new FooterLayout(context);
        footerLayout.setLoading();

        // When the list scrolls to the footer, the next page is appended through loadData(false).
        adapter.setMore(footerLayout, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // This bounds check skips positions at or beyond the data count. It then opens the
                // detail screen with the row's form id and position.
                if (adapter.getCount() > position) {
                    String formId = adapter.getItem(position).form_id;
                    PurchaseDetailActivity.start(context, formId,position);
                }


            }
        });
        recyclerView.setAdapter(adapter);
        loadingView.setRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry restarts from page 1, like a pull-to-refresh.
                loadData(true);
            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);


    }

    /**
     * 更新地址并重新加载
     */
    public void setLocation(String location) {
        // The new location is applied by reloading from the first page. Views and adapter must
        // already be initialized.
        this.boTypeLocation = location;
        loadData(true);
    }

    /**
     * 滚动到列表第一项
     */
    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    /**
     * 根据boType实例化
     */
    public static HomeBOListFragment newInstance(String boType, String title, String location) {
        HomeBOListFragment fragment = new HomeBOListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BO_TYPE_KEY, boType);
        bundle.putString(BO_TYPE_TITLE_KEY, title);
        bundle.putString(BO_TYPE_LOCATION_KEY, location);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void loadData(final boolean isRefresh) {

        // A refresh shows the loading state, rewinds to page 1 and empties the adapter before the
        // request is sent.
        if (isRefresh) {
            loadingView.loading();
            mIndex = 1;
            adapter.clear();
        }
        // This requests page mIndex with a page size of 12, filtered by boType and boTypeLocation.
        InfoApi.searchInfo(context, mIndex, 12, boType, null, boTypeLocation, -1, new TypedCallback<BOListInfo>(context) {
            @Override
            protected void onSuccess(BOListInfo result) {
                //若第一页返回结果为空
                if (isRefresh && (result.list == null || result.list.isEmpty())) {
                    // An empty first page shows the empty state and returns before the loading
                    // view is marked successful.
                    loadingView.empty();
                    return;
                }
                if (isRefresh) loadingView.success();
                // On a later page, a null list ends paging.
                if (result.list == null) {
                    adapter.stopMore();
                    return;
                }
                // A short page is the last one: 7 items are added and load-more stops. A full page
                // of 12 is added, mIndex goes from 1 to 2, and the footer may request again.
                if (result.list.size() < 12) {
                    adapter.addAll(result.list);
                    adapter.stopMore();
                } else {
                    adapter.addAll(result.list);
                    mIndex++;
                    adapter.resumeMore();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only a refresh switches the whole view to the error state with retry. A failed
                // page load marks just the footer.
                if (isRefresh) loadingView.error();
                footerLayout.setError();
            }
        });
    }

    /**
     * Refresh data from server
     */
    public void refresh(final boolean clearFrame) {
        // True reloads from page 1. False appends the page at the current mIndex.
        loadData(clearFrame);
    }

}
