/*
 * Base for paged lists. A subclass supplies the URL, request parameters, data type and adapter,
 * and this class wires a pull-to-refresh ListView, requests pages of 12 and tracks the page to ask
 * for in mIndex. initData builds the list and the adapter over dataList, initEvents starts the
 * first load, and a pull calls loadData(true). onLoadSuccess and onLoadFailed close a request, and
 * only onLoadSuccess advances mIndex, so the next non-refresh load asks for the following page.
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
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;
import com.lantatia.emulian.view.pulltorefresh.internal.CustomListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 集成了PullToRefresh+ListView的分页列表基类<br>
 * 子类需提供请求地址、请求参数、数据类型和Adapter<br>
 * <br>
 * 1.单个Item点击事件需要实现onItemClick()方法来进行处理<br>
 * 2.可重写onLoadStart()方法处理开始加载时的相应操作
 *
 * @param <T> 列表数据类型
 */
public abstract class BasePullToRefreshListViewFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<CustomListView> {

    public List<T> dataList;
    public int mIndex;

    protected View rootView;
    protected LayoutInflater inflater;
    public PullToRefreshListView refreshView;
    public LoadingView loadingView;
    protected CustomListView listView;
    public BaseAdapter listAdapter;

    @Override
    protected void initEvents() {
        loadData(true);
    }

    @Override
    protected void initData() {
        setupListView();
        onExtraSetup();

        // The retry listener is attached only when hasLoading is true, the same condition under
        // which loadData shows the loading view.
        if (hasLoading())
            loadingView.setRetryListener(new ListRetryListener(this));
    }

    protected EmptyState getEmptyState() {
        return EmptyState.EMPTY;
    }

    protected void setupListView() {
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.setOnRefreshListener(this);

        refreshView.setOnLoadMoreListener(new ListLoadMoreListener(this));

        listView = refreshView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        listView.setDividerHeight(1);

        // dataList must exist before createAdapter, since subclasses build their adapter over it.
        dataList = new ArrayList<>();
        listAdapter = createAdapter();
        refreshView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * The root view is inflated once and kept when the view is re-created, and autoInit is true
     * only on that first inflation. A view can have only one parent, so the cached root is
     * detached from any previous container before it is returned.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 忽略 id 为 -1 的项
        if (id == -1)
            return;
        // The id is cast to int and passed as the position, so subclasses get the data index only
        // when the adapter's getItemId returns the position.
        onItemClick(view, (int) id);
    }

    @Override
    public void onRefresh(PullToRefreshBase<CustomListView> refreshView) {
        loadData(true);
    }

    @Override
    protected void initViews(View rootView) {
        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
    }

    protected void onLoadStart(boolean refresh) {
    }

    protected void onDataLoaded(boolean refresh, List<T> items) {
    }

    /**
     * 显示消息，请按需重写此方法
     *
     * @param s 需显示的消息内容
     */
    public void showMessage(String s) {
    }

    /**
     * 显示错误，请按需重写此方法
     *
     * @param msg 错误消息提示
     */
    public void showError(String msg) {
    }

    /**
     * 请按需重写
     */
    public void onLoadFinish() {
    }

    /**
     * 设置引用的布局文件id<br>
     * 当前布局需包含一个 id 为 refresh_view 的PullToRefreshListView控件
     *
     * @return 引用的布局文件id
     */
    protected int getLayoutId() {
        return R.layout.layout_base_refresh_load_list;
    }

    /**
     * 创建适配器
     *
     * @return 返回创建的Adapter
     */
    protected abstract BaseAdapter createAdapter();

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

    /**
     * 获取列表数据类型
     *
     * @return 返回列表类型
     */
    protected abstract Type getDataType();

    public boolean isRefreshable() {
        return true;
    }

    public boolean hasLoading() {
        return true;
    }

    /**
     * 单个Item点击事件
     *
     * @param view     点击的View
     * @param position 点击的位置
     */
    protected void onItemClick(View view, int position) {
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    public void onExtraSetup() {
    }

    /**
     * A refresh restarts at page 1; otherwise the current mIndex is sent. The loading view appears
     * only while the list is still empty, so later pages load behind the rows already shown.
     */
    public void loadData(boolean refresh) {
        onLoadStart(refresh);

        if (refresh)
            mIndex = 1;

        if (dataList.size() == 0 && hasLoading())
            loadingView.loading();

        RequestParams params = getRequestParams();
        // A null from getRequestParams is allowed and gives a request with only the paging fields.
        if (params == null)
            params = new RequestParams();

        params.put("page", mIndex);
        // The page size 12 must match the 12 that onLoadSuccess uses to decide whether more pages
        // exist.
        params.put("pagesize", 12);

        ApiClient.getApi(context, getUrl(), params, new ListLoadCallback(this, refresh));
    }

    /**
     * For subclasses that load their own page into dataList: ends the pull, shows the rows and
     * keeps the load-more footer only after a full page of 12.
     */
    protected void onLoadSuccess(boolean refresh) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.SU);
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        // Worked case: page 1 returns 12 rows, and 12 >= 1*12 holds, so mIndex becomes 2 and the
        // footer stays. If page 2 brings the total to 20, 20 >= 24 fails and the footer is hidden.
        // Because the check uses the total size, after a refresh the list must hold only the new
        // page.
        if (dataList.size() >= mIndex * 12 && isLoadMoreEnabled()) {
            mIndex++;
            refreshView.showFooter();
        } else {
            refreshView.hideFooter();
        }
        onLoadFinish();
    }

    /**
     * For subclasses that load their own page: ends the pull and marks the footer as failed.
     */
    protected void onLoadFailed(boolean refresh) {
        // mIndex is left unchanged, so retrying a failed non-refresh load requests the same page
        // again.
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.ERR);
        onLoadFinish();
    }
}
