/*
 * Base screen that pages through a list endpoint and shows the rows in a pull-to-refresh ListView.
 * Every load goes through loadData: initData, pull-to-refresh and the retry button on the loading
 * view start a refresh, and the load-more footer loads the next page. On success the JSON is
 * parsed with Gson into the subclass's item type and either replaces or extends the shared items
 * list, and then the adapter from createAdapter is notified. initListView has to run before any
 * loadData call, because that is where items and adapter are created. Subclasses react through
 * empty hook methods instead of overriding loadData.
 */
package com.lantatia.emulian.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;
import com.lantatia.emulian.view.pulltorefresh.internal.CustomListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 使用PullToRefresh-ListView的基础类
 */
public abstract class BasePullToRefreshListViewActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Next page to request. It is reset to 1 on refresh and increased only after a full page of 12
     * items arrives, so a failed or short page requests the same number again.
     */
    protected int page;

    protected PullToRefreshListView pullToRefreshView;
    protected CustomListView listView;
    protected LoadingView loadingView;

    /**
     * Rows from all pages loaded so far. It is null until initListView runs.
     */
    protected List<T> items;
    protected BaseAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_base_refresh_load_list);
    }

    @Override
    protected void findViews() {
        pullToRefreshView = findViewById(R.id.refresh_view);
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    protected void initData() {
        loadData(true);
    }

    @Override
    protected void initViews() {
        initListView();
        if (isLoadingEnabled()) {
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView gives rows outside the wrapped adapter, such as header or footer views, the id
        // -1, so those clicks are dropped.
        if (id == -1) return;
        // The id is passed on as the position, so subclasses get a position that ignores header
        // offsets only if their adapter's getItemId returns the item index.
        onItemClick(view, (int) id);
    }

    /**
     * 当item被点击回调
     */
    protected void onItemClick(View view, int position) {

    }

    /**
     * 获取Item类型
     */
    protected abstract Type getItemType();

    /**
     * 获取Adapter
     */
    protected abstract BaseAdapter createAdapter();

    /**
     * 获取接口地址
     */
    protected abstract String getUrl();

    /**
     * 获得空状态类型
     */
    protected EmptyState getEmptyState() {
        return EmptyState.EMPTY;
    }

    /**
     * 设置请求参数
     */
    protected abstract RequestParams createRequestParams();

    /**
     * 请求失败时，是否提示Toast
     */
    protected boolean isToastOnError() {
        return true;
    }

    /**
     * 初始化ListView
     */
    protected void initListView() {
        pullToRefreshView.setScrollingWhileRefreshingEnabled(true);
        pullToRefreshView.setKeepHeaderLayout(true);
        pullToRefreshView.showFooter();
        // With pull-to-refresh turned off the header can't be pulled, but the load-more footer
        // still works.
        pullToRefreshView.setMode(isPullToRefreshEnabled() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomListView> refreshView) {
                loadData(true);
            }
        });
        pullToRefreshView.setOnLoadMoreListener(new PullToRefreshListView.OnMoreListener() {
            @Override
            public void onMoreListener() {
                loadData(false);
            }
        });
        listView = pullToRefreshView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        listView.setDividerHeight(1);
        // items is created before createAdapter, so the adapter can hold a reference to this same
        // list.
        items = new ArrayList<>();
        adapter = createAdapter();
        pullToRefreshView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    protected boolean isLoadingEnabled() {
        return true;
    }

    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    /**
     * 加载数据
     */
    protected void loadData(final boolean isRefresh) {
        onBeforeLoad(isRefresh);
        // page is reset before the parameters are built, so a refresh always asks for page 1. A
        // load-more sends the page already advanced by the last full page.
        if (isRefresh)
            page = 1;
        // The full-screen loading view appears only while nothing is shown yet. Refreshing a list
        // that has rows keeps them visible.
        if (items.size() == 0 && isLoadingEnabled())
            loadingView.loading();
        RequestParams params = createRequestParams();
        params.put("page", page);
        // The page size goes out under both key spellings. The 12 must match the full-page check
        // in onSuccess.
        params.put("pagesize", 12);
        params.put("pageSize", 12);
        ApiClient.getApi(mContext, getUrl(), params, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                onLoadError(error);

                // On failure the pull header stops and the footer shows an error. items and page
                // stay the same, so the next attempt asks for the same page.
                pullToRefreshView.onRefreshComplete();
                pullToRefreshView.setLoadFinish(PullToRefreshListView.LoadStatus.ERR);

                if (isToastOnError()) toast(error);
                // The network error view replaces the list only when no rows exist. Otherwise only
                // the toast reports the failure.
                if (items.size() == 0 && isLoadingEnabled()) {
                    loadingView.netErr();
                }
            }

            @Override
            public void onSuccess(String content) throws JSONException {
                onLoadSuccess(content);

                loadingView.hide();
                pullToRefreshView.onRefreshComplete();
                pullToRefreshView.setLoadFinish(PullToRefreshListView.LoadStatus.SU);

                List<T> cur = (List<T>) GsonProvider.getGson().fromJson(content, getItemType());
                // The old rows are cleared only once a refresh succeeds, so a failed refresh
                // leaves the previous list on screen.
                if (isRefresh) {
                    items.clear();
                    onItemsCleared();
                }
                items.addAll(cur);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // A full page keeps the footer: 12 rows on page 1 make page 2. A short page, for
                // example 5 rows, hides the footer and leaves page alone. If the last page holds
                // exactly 12, one more request returns 0 rows and then hides it.
                if (cur.size() != 12) {
                    pullToRefreshView.hideFooter();
                } else {
                    page++;
                    pullToRefreshView.showFooter();
                }

                if (isLoadingEnabled()) {
                    if (items.size() == 0) {
                        loadingView.noData(getEmptyState());
                    } else {
                        loadingView.hide();
                    }
                }
                // onEmptyList runs whenever the list ends up empty, whether or not the loading
                // view is enabled.
                if (ListUtils.isEmpty(items)) {
                    onEmptyList();
                }
            }
        });
    }

    protected void onBeforeLoad(boolean isRefresh) {

    }

    protected void onLoadError(String error) {

    }

    /**
     * 数据为空时回调
     */
    protected void onEmptyList() {

    }

    /**
     * items被清空时回调，注意，首次加载items不为空也会调用
     */
    public void onItemsCleared() {

    }


    protected void onLoadSuccess(String content) {

    }
}
