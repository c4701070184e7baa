/*
 * Base fragment for paged purchase lists shown in a RecyclerView inside a
 * PullToRefreshRecyclerView whose pull gestures are switched off. initViews finds the refresh
 * view, initData builds the list, and initEvents starts the first page request, so initViews must
 * run before initData. Subclasses supply the request parameters, URL, response type and inner
 * adapter. The base adds page and page size and hands the call to ApiClient with a DataCallback.
 * Refresh start and end are reported to an optional PageStateListener as states 0 and 1.
 */
package com.lantatia.emulian.fragment.purchase;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.view.RecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.lantatia.emulian.view.RecyclerView.RecyclerViewDecoration;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewPurchaseFragment<T> extends BaseFragment {
    protected PullToRefreshRecyclerView pullRefreshView;
    protected RecyclerView              recyclerView;
    protected RecyclerView.Adapter      adapter;
    protected List<Object>              dataList;
    /**
     * Page number sent as "page"; requestData resets it to 1 when clearing, otherwise it sends
     * whatever value it holds.
     */
    protected int                       mIndex;
    protected boolean                   hasLoaded = false;
    protected PageStateListener         pageStateListener;

    private void refresh() {
        requestData(true);
    }

    @Override
    protected void initEvents() {
        refresh();
    }

    @Override
    protected void initData() {
        setupRecyclerView();
    }

    /**
     * Reports state 1 only if a listener is set; a subclass that overrides this without calling
     * super sends the listener nothing.
     */
    protected void onRefreshEnd(String message) {
        if (null != pageStateListener)
            pageStateListener.onStateChanged(1);
    }

    protected void onRefreshStart(String message) {
        if (null != pageStateListener)
            pageStateListener.onStateChanged(0);
    }

    protected abstract RequestParams createParams();

    protected abstract Type getResponseType();

    protected abstract String getUrl();

    protected abstract RecyclerView.Adapter createAdapter();

    protected void setupRecyclerView() {
        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = pullRefreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Created before createAdapter because subclasses pass dataList into their adapter
        // constructors.
        dataList = new ArrayList<>();
        adapter = createAdapter();
        // The RecyclerView gets this wrapper, while the adapter field keeps the inner adapter that
        // subclasses cast and call.
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);
        recyclerView.addItemDecoration(new RecyclerViewDecoration(context));
        recyclerView.addOnScrollListener(new ScrollListener(BaseRecyclerViewPurchaseFragment.this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    @Override
    protected void initViews(View view) {
        pullRefreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.refresh_view);
    }

    protected void requestData(boolean shouldClear) {
        // Example: requestData(true) sends page 1 and pagesize 12; requestData(false) sends the
        // current mIndex with pagesize 12.
        if (shouldClear)
            mIndex = 1;
        RequestParams params = createParams();
        params.put("page", mIndex);
        params.put("pagesize", 12);
        ApiClient.getApi(context, getUrl(), params, new DataCallback(BaseRecyclerViewPurchaseFragment.this, shouldClear));
    }

    /**
     * Wrapper built in setupRecyclerView around the subclass adapter; null until that runs.
     */
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    public void setPageStateListener(PageStateListener l) {
        pageStateListener = l;
    }

    /**
     * Callback for refresh progress: 0 when a refresh starts, 1 when it ends.
     */
    public interface PageStateListener {
        void onStateChanged(int state);
    }
}
