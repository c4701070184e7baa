/*
 * Applies one page answer to a BasePullToRefreshRecyclerViewFragment. It decodes the answer with
 * getDataType, updates dataList and headerWrapper, and sets the refresh view's loading state. It
 * also clears the loading flag and sets the needsInit flag, which RecyclerScrollListener reads to
 * decide whether scrolling may request the next page.
 */
package com.lantatia.emulian.fragment;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshRecyclerNewView;

import java.util.List;

/**
 * One page of BasePullToRefreshRecyclerViewFragment. A full page of 12 advances mIndex and lets
 * RecyclerScrollListener load the next one (needsInit); rows are cleared only once a refresh
 * succeeds.
 */
class RecyclerLoadCallback<T> implements ApiClient.Callback {
    final BasePullToRefreshRecyclerViewFragment<T> fragment;
    final boolean refresh;

    RecyclerLoadCallback(BasePullToRefreshRecyclerViewFragment<T> fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(String result) {
        // loading is cleared first on both outcomes, so a later scroll is not blocked by a
        // finished request.
        fragment.loading = false;
        fragment.refreshView.onRefreshComplete();

        List<T> items = GsonProvider.getGson().fromJson(result, fragment.getDataType());
        if (refresh) {
            fragment.dataList.clear();
        }
        if (items != null) {
            fragment.dataList.addAll(items);
        }
        if (fragment.headerWrapper != null) {
            fragment.headerWrapper.notifyDataSetChanged();
        }

        // Example: 12 items set needsInit and MORE, so scrolling to the end calls loadData(false)
        // again; 7 items set NO_MORE and stop scroll loading.
        if (items != null && items.size() >= 12 && fragment.isLoadMoreEnabled()) {
            fragment.mIndex++;
            fragment.needsInit = true;
            fragment.refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.MORE);
        } else {
            fragment.needsInit = false;
            fragment.refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.NO_MORE);
        }

        // This overrides the MORE or NO_MORE state just set. EMPTY with the noData view is used
        // only when a loading view exists and no rows remain; HIDE covers every other case,
        // including an empty list without a loading view.
        if (fragment.hasLoading() && fragment.dataList.size() == 0) {
            fragment.refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.EMPTY);
            fragment.refreshView.getLoadingView().noData(fragment.getEmptyState());
        } else {
            fragment.refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.HIDE);
        }
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.loading = false;
        fragment.refreshView.onRefreshComplete();
        fragment.showError(errorInfo);
        // needsInit keeps its value, so after a failed page a later scroll can request it again;
        // the ERROR state shows only when nothing is listed.
        if (fragment.dataList.size() == 0 && fragment.hasLoading()) {
            fragment.refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.ERROR);
        }
    }
}
