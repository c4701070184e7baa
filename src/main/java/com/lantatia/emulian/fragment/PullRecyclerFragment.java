/*
 * Abstract RecyclerView counterpart of PullListFragment. It wraps the subclass adapter in a
 * HeaderAndFooterWrapper and drives empty, error, loading and more states through
 * PullToRefreshRecyclerNewView. Load-more is started by scrolling to the end, not by a footer
 * callback. The hasMore and loading flags make sure one page request runs at a time, and only
 * while pages remain. The expected order is initView, then loadData() to build the wrapper, then
 * initEvents, which retry also calls.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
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

public abstract class PullRecyclerFragment<T> extends BaseFragment implements OnItemClickListener {

    protected View rootView;

    protected int page;

    protected PullToRefreshRecyclerNewView refreshView;

    protected RecyclerView recyclerView;

    protected RecyclerView.Adapter adapter;

    protected HeaderAndFooterWrapper wrapper;

    protected LayoutInflater inflater;

    protected List<T> items;

    /**
     * True only after the last success returned a full page of 12 with load-more enabled. It stays
     * false on failure and before the first load.
     */
    private boolean hasMore;

    /**
     * Set while a request is running so the scroll listener does not start the same page twice.
     */
    private boolean loading;

    protected void loadData(final boolean isFirst) {
        loading = true;
        onLoadStart(isFirst);

        if (isFirst) {
            page = 1;
        }

        RequestParams params = createRequestParams();
        if (params == null) {
            params = new RequestParams();
        }

        params.putInt("page", page);
        params.putInt("pagesize", 12);
        // The page size is sent under both key spellings, so either form a server expects gets 12.
        params.putInt("pageSize", 12);
        ApiClient.getApi(activityContext, getUrl(), params, new ApiClient.Callback() {
            @Override
            public void onFail(String reason) {
                loading = false;
                onLoadFail(reason);
                refreshView.onRefreshComplete();
                if (isShowError()) {
                    showToast(reason);
                }

                // An empty list turns a failure into the full error state. With items present,
                // only the toast marks the failure.
                if (items.size() == 0 && isShowLoading()) {
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.ERROR);
                }

            }

            @Override
            public void onSuccess(String data) throws JSONException {
                // loading is cleared on success and on failure.
                loading = false;
                onLoadSuccess(data);
                refreshView.onRefreshComplete();

                // A null response body makes Gson return null, and the addAll below would then
                // throw.
                List<T> newItems = GsonProvider.getGson().fromJson(data, getItemType());
                if (isFirst) {
                    items.clear();
                }
                items.addAll(newItems);
                // The wrapper is notified, not the inner adapter, because the RecyclerView is
                // bound to the wrapper.
                if (wrapper != null) wrapper.notifyDataSetChanged();

                // A page of 12 moves page from 1 to 2 and sets hasMore. A shorter page leaves page
                // as it is and clears hasMore, which stops scroll-triggered loads.
                if ((newItems.size() >= 12) && isLoadMoreEnabled()) {
                    page++;
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.MORE);
                    hasMore = true;
                } else {
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.NO_MORE);
                    hasMore = false;
                }

                // This call comes after the MORE or NO_MORE state on every success, so the view
                // ends in EMPTY or HIDE. hasMore keeps whether more pages exist.
                if (isShowLoading() && items.size() == 0) {
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.EMPTY);
                } else {
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.HIDE);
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

    protected abstract RecyclerView.Adapter createAdapter();

    protected int getLayoutId() {
        return R.layout.layout_base_refresh_load_recycler_new;
    }

    @Override
    protected void initView(View rootView) {
        refreshView = (PullToRefreshRecyclerNewView) rootView.findViewById(R.id.refresh_view);
    }

    @Override
    protected void initEvents() {
        // Needs the wrapper built in loadData(). It also backs the retry button, so each retry
        // removes the header, shows the loading state and reloads page 1.
        wrapper.removeHeaderView();
        refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.LOADING);
        loadData(true);
    }

    @Override
    protected void loadData() {
        initRecyclerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            autoInitViews = true;
            this.inflater = inflater;
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            autoInitViews = false;
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected void initRecyclerView() {
        // items is created before createAdapter so subclass adapters can be built on this list.
        // wrapItems returns the same instance.
        items = wrapItems(new ArrayList<T>());
        RecyclerView.Adapter innerAdapter = createAdapter();
        recyclerView = refreshView.getRefreshableView();
        wrapper = new HeaderAndFooterWrapper(innerAdapter);
        refreshView.setAdapter(wrapper);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData(true);
            }
        });

        // Every scroll event checks the flags. A new page is requested only when more exist, the
        // list has reached its end and no request is running.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (hasMore && refreshView.isReadyForPullEnd() && !loading) {
                    loadData(false);
                }
            }
        });

        refreshView.getLoadingView().setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initEvents();
            }
        });
    }

    /**
     * Returns its argument unchanged.
     */
    private List<T> wrapItems(List<T> list) {
        return list;
    }

    /**
     * load 之前做的操作
     *
     * @param isFirst isFirst
     */
    protected void onLoadStart(boolean isFirst) {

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

    protected void onItemSelected(View view, int position) {

    }

    /**
     * The click interface is forwarded to onItemSelected, which subclasses override.
     */
    @Override
    public void onItemClick(View view, int position) {
        onItemSelected(view, position);
    }
}
