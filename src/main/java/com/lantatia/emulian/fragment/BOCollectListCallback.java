/*
 * Handles the answer to one BO collection list request for MyBOCollectFragment. It decodes a JSON
 * array into rows, merges them into the fragment's dataList, and drives the pull-to-refresh view,
 * the load-more footer and the loading view. The refresh flag given at construction decides
 * whether the old rows are replaced or the new page is appended.
 */
package com.lantatia.emulian.fragment;

import com.lantatia.emulian.bean.BOMyCollectInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * One page of the BO collection list. A full page of 12 advances mIndex and keeps the load-more
 * footer; rows are cleared only once a refresh succeeds, and a failure shows a toast.
 */
class BOCollectListCallback implements ApiClient.Callback {
    final MyBOCollectFragment fragment;
    final boolean refresh;

    BOCollectListCallback(MyBOCollectFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(String result) {
        // Both outcomes close the pull gesture first, so the spinner stops even if decoding below
        // throws.
        fragment.refreshView.onRefreshComplete();
        fragment.refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.SU);

        List<BOMyCollectInfo> items = GsonProvider.getGson().fromJson(result, new BOCollectTypeToken(fragment).getType());
        if (refresh) {
            fragment.dataList.clear();
        }
        // onDataLoaded sees the new items before they are appended, while dataList still holds
        // only the earlier rows, or none after a refresh.
        fragment.onDataLoaded(refresh, items);
        if (items != null) {
            fragment.dataList.addAll(items);
        }
        if (fragment.listAdapter != null) {
            fragment.listAdapter.notifyDataSetChanged();
        }

        // Example: 12 items with load-more on raise mIndex by one and show the footer; 11 items or
        // a null result hide it and leave mIndex unchanged.
        if (items != null && items.size() >= 12 && fragment.isLoadMoreEnabled()) {
            fragment.mIndex++;
            fragment.refreshView.showFooter();
        } else {
            fragment.refreshView.hideFooter();
        }

        // Emptiness is judged on the whole list, so an empty later page leaves earlier rows
        // visible.
        if (fragment.hasLoading()) {
            if (fragment.dataList.size() == 0) {
                fragment.loadingView.noData(fragment.getEmptyState());
            } else {
                fragment.loadingView.hide();
            }
        }
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.refreshView.onRefreshComplete();
        fragment.refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.ERR);
        fragment.showToast(errorInfo);
        // The toast shows on every failure, but the network error page appears only when no rows
        // are shown.
        if (fragment.dataList.size() == 0 && fragment.hasLoading()) {
            fragment.loadingView.netErr();
        }
    }
}
