/*
 * Base for paged RecyclerView lists. The subclass's adapter is wrapped in a HeaderAndFooterWrapper
 * inside a pull-to-refresh view, and requests go out in pages of 12 through loadData, with the
 * reply passed to RecyclerLoadCallback. initData builds the wrapper and attaches the refresh,
 * scroll and retry listeners; initEvents then drops the header, shows the loading state and loads
 * page 1.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatia.emulian.R;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshRecyclerNewView;
import com.lantatia.emulian.view.pulltorefresh.wrapper.HeaderAndFooterWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePullToRefreshRecyclerViewFragment<T> extends BaseFragment implements OnItemClickListener {

    protected PullToRefreshRecyclerNewView refreshView;
    protected RecyclerView.Adapter adapter;
    protected List<T> dataList;
    protected int mIndex;

    protected View rootView;
    protected LayoutInflater inflater;
    public HeaderAndFooterWrapper headerWrapper;
    protected RecyclerView recyclerView;

    boolean needsInit;
    boolean loading;

    /**
     * The root view is cached the same way as in the ListView base: inflated once, autoInit true
     * only then, and detached from any old parent before it is reused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            autoInit = true;
            this.inflater = inflater;
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            autoInit = false;
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void initData() {
        setupRecycler();
    }

    protected EmptyState getEmptyState() {
        return EmptyState.EMPTY;
    }

    protected void setupRecycler() {
        // Created before createAdapter so subclasses can bind their adapter to it.
        dataList = new ArrayList<>();

        // The refresh view receives the wrapper, not this adapter directly.
        RecyclerView.Adapter adapter = createAdapter();

        recyclerView = refreshView.getRefreshableView();

        headerWrapper = new HeaderAndFooterWrapper(adapter);

        refreshView.setAdapter(headerWrapper);
        refreshView.setOnRefreshListener(new RecyclerRefreshListener(this));

        recyclerView.addOnScrollListener(new RecyclerScrollListener(this));

        //点击重试
        refreshView.getLoadingView().setRetryListener(new RecyclerRetryListener(this));

    }

    private List<T> wrapData(List<T> items) {
        return items;
    }

    @Override
    public void onItemClick(View view, int position) {
        onItemClicked(view, position);
    }

    /**
     * 单个Item点击事件
     *
     * @param view     点击的View
     * @param position 点击的位置
     */
    protected void onItemClicked(View view, int position) {
    }


    @Override
    protected void initEvents() {
        // Needs headerWrapper from setupRecycler, so initData must already have run.
        headerWrapper.removeHeaderView();
        refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.LOADING);

        loadData(true);
    }

    @Override
    protected void initViews(View rootView) {
        refreshView = (PullToRefreshRecyclerNewView) rootView.findViewById(R.id.refresh_view);
    }

    protected void onLoadStart(boolean isRefresh) {
    }

    protected void showMessage(String msg) {
    }

    /**
     * 设置引用的布局文件id<br>
     * 当前布局需包含一个 id 为 refresh_view 的PullToRefreshRecyclerNewView控件
     *
     * @return 引用的布局文件id
     */
    protected int getLayoutId() {
        return R.layout.layout_base_refresh_load_recycler_new;
    }

    /**
     * 获取请求地址
     *
     * @return 返回URL
     */
    protected abstract String getUrl();

    /**
     * 获取请求参数
     *
     * @return 返回当前请求的RequestParams
     */
    protected abstract RequestParams getRequestParams();

    protected abstract RecyclerView.Adapter createAdapter();

    /**
     * 获取列表数据类型
     *
     * @return 返回列表类型
     */
    protected abstract Type getDataType();


    protected void showError(String msg) {
    }

    protected boolean isRefreshable() {
        return true;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected boolean hasLoading() {
        return true;
    }

    /**
     * mIndex is reset only on a refresh and is never advanced here, so a non-refresh load repeats
     * the current page unless something else increments it.
     */
    protected void loadData(boolean isRefresh) {
        loading = true;
        onLoadStart(isRefresh);

        if (isRefresh)
            mIndex = 1;

        RequestParams params = getRequestParams();
        // A null from getRequestParams gives a request that carries only the paging fields.
        if (params == null)
            params = new RequestParams();

        params.put("page", mIndex);
        // The page size is sent under both pagesize and pageSize, so 12 arrives whichever of the
        // two names the server reads.
        params.put("pagesize", 12);
        params.put("pageSize", 12);
        ApiClient.getApi(context, getUrl(), params, new RecyclerLoadCallback(this, isRefresh));
    }
}
