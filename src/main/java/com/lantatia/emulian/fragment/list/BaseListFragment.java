/*
 * Base for fragments that page a JSON list endpoint into a RecyclerView inside a pull-to-refresh
 * view. Subclasses supply the URL, request parameters, Gson element type and adapter.
 * loadData(boolean) requests pages of 12, appends the parsed items to dataList, notifies the
 * adapter, and sets the loading footer and hasMore. A scroll listener asks for the next page near
 * the end. setupRecyclerView must run before any response arrives, because the callback uses
 * dataList and the footer wrapper that it creates. Results go to an optional LoadCallback as 0 for
 * success or 1 for failure.
 */
package com.lantatia.emulian.fragment.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.RecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.lantatia.emulian.view.RecyclerView.RecyclerViewDecoration;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class BaseListFragment<T> extends BaseFragment {
    protected PullToRefreshRecyclerView refreshLayout;
    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter adapter;
    /**
     * Shared with the adapter from createAdapter; loaded items are added to this list in place.
     */
    protected List<Object> dataList;
    /**
     * The next page to request. It is reset to 1 for a first page and advanced only after a full
     * page.
     */
    protected int pageIndex;
    /**
     * True only after the last page held 12 items, which lets scrolling request another page.
     */
    protected boolean hasMore = false;
    protected LoadCallback loadListener;

    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    /**
     * Keeps repeated onScrolled calls from issuing a second request while one is still running.
     */
    private boolean isLoading = false;

    protected abstract String getUrl();
    protected abstract RequestParams createParams();
    protected abstract Type getItemType();
    protected abstract RecyclerView.Adapter createAdapter();

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_view);
    }

    @Override
    protected void initEvents() {
        loadFirstPage();
    }

    @Override
    protected void loadData() {
        setupRecyclerView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    protected void setupRecyclerView() {
        // Pull gestures are turned off, so new pages come only from the scroll listener.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Created before createAdapter so subclasses can hand this same list to their adapter.
        dataList = new ArrayList<>();
        adapter = createAdapter();
        // The subclass adapter is wrapped so a loading footer can be shown after its rows.
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);

        recyclerView.addItemDecoration(new RecyclerViewDecoration(activityContext));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (hasMore && !isLoading && refreshLayout.isReadyForPullEnd()) {
                    loadData(false);
                }
            }
        });
    }

    private void loadFirstPage() {
        loadData(true);
    }

    protected void loadData(final boolean isFirstPage) {
        if (isFirstPage) {
            pageIndex = 1;
        }
        isLoading = true;
        RequestParams params = createParams();
        params.put("page", pageIndex);
        params.put("pagesize", 12);
        ApiClient.getApi(activityContext, getUrl(), params, new ApiClient.Callback() {
            @Override
            public void onFail(String e) {
                // On failure pageIndex and hasMore stay as they were, so a later scroll asks for
                // the same page again.
                isLoading = false;
                onLoadFailed(e);
                refreshLayout.onRefreshComplete();
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                isLoading = false;
                refreshLayout.onRefreshComplete();
                List<T> infos = GsonProvider.getGson().fromJson(data, getItemType());
                if (isFirstPage) {
                    // A first page replaces the earlier rows instead of adding to them.
                    dataList.clear();
                }
                dataList.addAll(infos);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // A short page means there is nothing more to load
                if (infos.size() < 12) {
                    headerFooterAdapter.removeFooterView(refreshLayout.getFooterLoadingView());
                    hasMore = false;
                } else {
                    // On a full page the footer stays and pageIndex moves on. Example: 12 items on
                    // page 1 give pageIndex 2 and hasMore true, so reaching the end requests page
                    // 2. Then 5 items on page 2 remove the footer and set hasMore false.
                    headerFooterAdapter.removeFooterView(refreshLayout.getFooterLoadingView());
                    headerFooterAdapter.addFooterView(refreshLayout.getFooterLoadingView());
                    pageIndex++;
                    hasMore = true;
                }
                // Called after dataList and the footer are updated, so overrides see the new rows.
                onLoadSucceeded(data);
            }
        });
    }

    protected void onLoadFailed(String e) {
        if (loadListener != null) {
            loadListener.onResult(1);
        }
    }

    protected void onLoadSucceeded(String data) {
        if (loadListener != null) {
            loadListener.onResult(0);
        }
    }

    public void setLoadListener(LoadCallback listener) {
        loadListener = listener;
    }

    /**
     * Receives 0 after a successful load and 1 after a failure.
     */
    public interface LoadCallback {
        void onResult(int result);
    }
}
