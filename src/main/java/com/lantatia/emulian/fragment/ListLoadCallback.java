/*
 * Applies one page answer to a BasePullToRefreshListViewFragment. It decodes the JSON with the
 * fragment's getDataType and updates the shared dataList and adapter. It then sets the footer,
 * mIndex and loading view, and both outcomes end with onLoadFinish.
 */
package com.lantatia.emulian.fragment;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * One page of BasePullToRefreshListViewFragment. A full page of 12 advances mIndex and keeps the
 * load-more footer; rows are cleared only once a refresh succeeds.
 */
class ListLoadCallback<T> implements ApiClient.Callback {
    final BasePullToRefreshListViewFragment<T> fragment;
    final boolean refresh;

    ListLoadCallback(BasePullToRefreshListViewFragment<T> fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(String result) {
        // The gesture is closed before decoding, so the spinner stops even when the answer is
        // empty.
        fragment.refreshView.onRefreshComplete();
        fragment.refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.SU);

        List<T> items = GsonProvider.getGson().fromJson(result, fragment.getDataType());
        // A refresh replaces the rows; a page load appends to them.
        if (refresh) {
            fragment.dataList.clear();
        }
        if (items != null) {
            fragment.dataList.addAll(items);
        }
        if (fragment.listAdapter != null) {
            fragment.listAdapter.notifyDataSetChanged();
        }

        // Example: 12 decoded items with load-more on raise mIndex by one and show the footer for
        // the next page; 5 items or a null result hide the footer.
        if (items != null && items.size() >= 12 && fragment.isLoadMoreEnabled()) {
            fragment.mIndex++;
            fragment.refreshView.showFooter();
        } else {
            fragment.refreshView.hideFooter();
        }

        // Emptiness is judged on all rows, so an empty later page keeps earlier rows on screen.
        if (fragment.hasLoading()) {
            if (fragment.dataList.size() == 0) {
                fragment.loadingView.noData(fragment.getEmptyState());
            } else {
                fragment.loadingView.hide();
            }
        }
        // These hooks run last, after dataList and the views already reflect the page.
        fragment.onDataLoaded(refresh, items);
        fragment.onLoadFinish();
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.refreshView.onRefreshComplete();
        fragment.refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.ERR);
        fragment.showError(errorInfo);
        // Rows already shown stay; the error page appears only on an empty list.
        if (fragment.dataList.size() == 0 && fragment.hasLoading()) {
            fragment.loadingView.netErr();
        }
        // onLoadFinish runs on failure as well, so both outcomes end with the same call.
        fragment.onLoadFinish();
    }
}
