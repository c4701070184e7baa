/*
 * Abstract base for a paged, pull-to-refresh ListView that loads JSON lists of T from one
 * endpoint. Subclasses give the URL, parameters, element type and adapter. They may also override
 * hooks for load start, success, failure, empty state, spinner and error display, and paging.
 * loadData(true) restarts at page 1 and replaces the items, while loadData(false) appends the next
 * page. The page counter only advances after a full page of 12. The expected order is initView to
 * find the views, loadData() to build the list and adapter, then initEvents to start the first
 * load.
 */
package com.lantatia.emulian.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;
import com.lantatia.emulian.view.pulltorefresh.internal.CustomListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 下拉列表
 */
public abstract class PullListFragment<T> extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<CustomListView> {

    protected View rootView;

    /**
     * The page number sent with the next request. It is reset to 1 on a fresh load and advanced
     * only after a full page.
     */
    protected int page;

    /**
     * Created in initListView before createAdapter, so subclass adapters can be built on this same
     * list.
     */
    protected List<T> items;

    protected BaseAdapter adapter;

    protected LayoutInflater inflater;

    protected LoadingView loadingView;

    protected PullToRefreshListView refreshView;

    protected CustomListView listView;

    /**
     * isFirst chooses between a full refresh from page 1, which replaces items, and loading the
     * next page, which appends.
     */
    protected void loadData(final boolean isFirst) {
        onLoadStart(isFirst);
        if (isFirst) {
            page = 1;
        }

        // The full-screen spinner is used only when nothing is listed yet. Otherwise the pull
        // header or footer shows the progress.
        if (items.size() == 0 && isShowLoading()) {
            loadingView.loading();
        }

        // Subclasses may return null to send only the paging parameters.
        RequestParams params = createRequestParams();
        if (params == null) {
            params = new RequestParams();
        }
        params.putInt("page", page);
        params.putInt("pagesize", 12);
        ApiClient.getApi(activityContext, getUrl(), params, new ApiClient.Callback() {
            @Override
            public void onFail(String reason) {
                onLoadFail(reason);
                refreshView.onRefreshComplete();
                refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.ERR);
                if (isShowError()) {
                    showToast(reason);
                }

                // The error view shows only for an empty list. With items present, a failed page
                // leaves them in place and only marks the footer as an error.
                if (items.size() == 0 && isShowLoading()) {
                    loadingView.netErr();
                }

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                onLoadSuccess(data);
                refreshView.onRefreshComplete();
                refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.SU);
                // A null response body makes Gson return null, and the addAll below would then
                // throw.
                List<T> newItems = GsonProvider.getGson().fromJson(data, getItemType());
                // Old rows are dropped only after a successful refresh, so a failed
                // pull-to-refresh keeps the previous data.
                if (isFirst) {
                    items.clear();
                    clearItems();
                }
                // The hook sees the new page before it is appended, so items still holds only
                // earlier pages at this point.
                onDataLoaded(isFirst, newItems);
                items.addAll(newItems);
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                // 判断是否能够加载更多
                if ((newItems.size() >= 12) && isLoadMoreEnabled()) {
                    page++;
                    refreshView.showFooter();
                } else {
                    refreshView.hideFooter();
                }

                if (isShowLoading()) {
                    if (items.size() == 0) {
                        // The empty view's style comes from getEmptyState, such as the search
                        // state in GoodsListFragment.
                        loadingView.noData(getEmptyState());
                    } else {
                        loadingView.hide();
                    }
                }
            }
        });
    }

    protected EmptyState getEmptyState() {
        return EmptyState.EMPTY;
    }

    protected abstract RequestParams createRequestParams();

    protected abstract Type getItemType();

    protected abstract String getUrl();

    protected int getLayoutId() {
        return R.layout.layout_base_refresh_load_list;
    }

    @Override
    protected void initView(View rootView) {
        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);

    }

    @Override
    protected void initEvents() {
        loadData(true);
    }

    @Override
    protected void loadData() {
        // initListView must come first because it creates items, which initData and the loads rely
        // on.
        initListView();
        initData();
        if (isShowLoading()) {
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // go retry
                    loadData(true);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused. this.inflater is saved only on that first inflate.
        if (rootView == null) {
            autoInitViews = true;
            this.inflater = inflater;
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            autoInitViews = false;
        }
        // Detaching the reused root from its old parent keeps the framework from throwing when it
        // adds the view again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected abstract BaseAdapter createAdapter();

    protected void initListView() {
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadMoreListener(new PullToRefreshListView.OnMoreListener() {
            @Override
            public void onMoreListener() {
                loadData(false);
            }
        });
        listView = refreshView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        listView.setDividerHeight(1);
        // The list is created before createAdapter so subclasses can pass it to their adapter.
        items = new ArrayList<T>();
        adapter = createAdapter();
        refreshView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 初始化其它数据
     */
    public void initData() {
    }

    /**
     * load 之前做的操作
     *
     * @param isFirst isFirst
     */
    protected void onLoadStart(boolean isFirst) {

    }

    /**
     * 获取完成data数据后，处理的事
     *
     * @param isFirst isFirst
     * @param items   items
     */
    protected void onDataLoaded(boolean isFirst, List<T> items) {

    }

    /**
     * load失败后
     *
     * @param errMsg 失败的提示消息
     */
    protected void onLoadFail(String errMsg) {

    }

    /**
     * load 成功
     *
     * @param data data
     */
    protected void onLoadSuccess(String data) {

    }

    protected boolean isShowLoading() {
        return true;
    }

    protected boolean isShowError() {
        return true;
    }

    /**
     * 点击
     *
     * @param view     view
     * @param position position
     */
    protected void onItemClick(View view, int position) {

    }

    /**
     * 清空Items，当第一次加载的时候会调用
     */
    public void clearItems() {

    }

    //----------------监听----------------//

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header and footer rows report id -1 and are ignored. For other rows the id, not the raw
        // position (which counts header rows), is used as the index. This relies on the adapter's
        // getItemId returning the item's index in items.
        if (id == -1L) {
            // header 或者footer
            return;
        }
        onItemClick(view, (int) id);
    }

    @Override
    public void onRefresh(PullToRefreshBase<CustomListView> refreshView) {
        // A pull-down always restarts from page 1.
        loadData(true);
    }
}
