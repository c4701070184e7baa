/*
 * RecyclerView version of the paged list screen: the subclass adapter is wrapped in
 * HeaderAndFooterWrapper, and the refresh view's own loading state shows loading, error, empty and
 * no-more. Refresh comes from pull-to-refresh, initData and the retry button. Load-more is driven
 * by scrolling: each scroll event checks hasMore, whether the end is reached and whether a request
 * is already running. The loading and hasMore flags are shared between the scroll listener and the
 * request callbacks. Item clicks arrive through onItemClick and are forwarded to onItemTap.
 */
package com.lantatia.emulian.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshRecyclerNewView;
import com.lantatia.emulian.view.pulltorefresh.wrapper.HeaderAndFooterWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class BasePullToRefreshRecyclerViewActivity<T> extends BaseActivity implements OnItemClickListener {
    protected PullToRefreshRecyclerNewView refreshView;
    protected HeaderAndFooterWrapper wrapperAdapter;
    protected RecyclerView recyclerView;

    protected int page;
    protected List<T> items;
    protected RecyclerView.Adapter adapter;
    protected LayoutInflater layoutInflater;

    /**
     * loading is set at the start of every load and cleared in both callbacks, so repeated scroll
     * events don't fire duplicate requests. hasMore starts false, so no load-more happens before a
     * first full page.
     */
    private boolean hasMore, loading;// 是否还有更多，是否正在加载

    @Override
    protected void findViews() {
        refreshView = findViewById(R.id.refresh_view);
    }

    @Override
    protected void initData() {
        // This uses wrapperAdapter, so initViews must have run first. The retry button calls this
        // method too, so a retry also clears the header and shows the loading state.
        wrapperAdapter.removeHeaderView();
        refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.LOADING);
        loadData(true);
    }

    @Override
    protected void initViews() {
        initRecyclerView();
    }

    /**
     * 创建适配器
     */
    protected abstract RecyclerView.Adapter createAdapter();

    /**
     * 加载更多是否可用
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * 加载出错和空数据时的view是否可用
     */
    protected boolean isErrorViewEnabled() {
        return true;
    }

    /**
     * 请求失败时，是否提示Toast
     */
    protected boolean isToastOnError() {
        return true;
    }

    protected void initRecyclerView() {
        items = new ArrayList<>();
        adapter = createAdapter();
        recyclerView = refreshView.getRefreshableView();
        // Notifications go to the wrapper rather than the inner adapter, so header and footer
        // positions stay consistent.
        wrapperAdapter = new HeaderAndFooterWrapper(adapter);
        refreshView.setAdapter(wrapperAdapter);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load-more starts only when another page is expected, the list is scrolled to its
                // end and no request is running.
                if (hasMore && refreshView.isReadyForPullEnd() && !loading)
                    loadData(false);
            }
        });
        refreshView.getLoadingView().setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    protected void onBeforeLoad(boolean isRefresh) {

    }

    /**
     * 获得空状态类型
     */
    protected EmptyState getEmptyState() {
        return EmptyState.EMPTY;
    }

    /**
     * 获取Item类型
     */
    protected abstract Type getItemType();

    /**
     * 获取接口地址
     */
    protected abstract String getUrl();

    /**
     * 设置请求参数
     */
    protected abstract RequestParams createRequestParams();

    /**
     * 加载数据
     */
    protected void loadData(final boolean isRefresh) {
        loading = true;// 标记正在加载
        onBeforeLoad(isRefresh);
        if (isRefresh)
            page = 1;
        RequestParams params = createRequestParams();
        // Unlike the ListView variant, a null from createRequestParams is allowed here and
        // replaced by an empty parameter set.
        if (params == null)
            params = new RequestParams();
        params.put("page", page);
        params.put("pagesize", 12);
        params.put("pageSize", 12);
        ApiClient.getApi(mContext, getUrl(), params, new ApiClient.Callback() {

            @Override
            public void onFail(String error) {
                // loading is cleared first on failure, so scrolling can trigger the same page
                // again.
                loading = false;
                onLoadError(error);

                refreshView.onRefreshComplete();

                if (isToastOnError()) toast(error);
                if (items.size() == 0 && isErrorViewEnabled()) {
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.ERROR);
                }
            }

            @Override
            public void onSuccess(String content) throws JSONException {
                loading = false;
                onLoadSuccess(content);

                refreshView.onRefreshComplete();
                // The state is set several times in a row and the last call wins: HIDE, then
                // NO_MORE or MORE, then EMPTY when no rows remain.
                refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.HIDE);

                List<T> cur = (List<T>) GsonProvider.getGson().fromJson(content, getItemType());
                if (isRefresh)
                    items.clear();
                items.addAll(cur);

                if (wrapperAdapter != null)
                    wrapperAdapter.notifyDataSetChanged();

                // 判断是否还有更多
                if (cur.size() < 12 || !isLoadMoreEnabled()) {
                    // Example: 12 rows with load-more enabled move page from 1 to 2 and set
                    // hasMore. 7 rows, or load-more turned off, set NO_MORE and stop
                    // scroll-triggered loads.
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.NO_MORE);
                    hasMore = false;
                } else {
                    page++;
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.MORE);
                    hasMore = true;
                }

                // EMPTY replaces NO_MORE only when the whole list is empty, not when a later page
                // is simply short.
                if (isErrorViewEnabled() && items.size() == 0) {
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.EMPTY);
                }

            }
        });
    }

    protected void onLoadError(String error) {

    }

    protected void onLoadSuccess(String content) {

    }

    /**
     * Clicks are passed through unchanged, so subclasses override onItemTap instead of the
     * listener method.
     */
    @Override
    public void onItemClick(View view, int position) {
        onItemTap(view, position);
    }

    /**
     * 条目点击事件
     */
    protected void onItemTap(View view, int position) {

    }
}
