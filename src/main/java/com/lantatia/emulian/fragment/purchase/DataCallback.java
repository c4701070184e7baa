package com.lantatia.emulian.fragment.purchase;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

import java.util.List;

/**
 * One page of BaseRecyclerViewPurchaseFragment. A full page of 12 keeps the loading footer and
 * advances mIndex (hasLoaded lets ScrollListener load the next one); a short page removes the
 * footer. onRefreshStart reports a loaded page, onRefreshEnd a failure.
 */
class DataCallback<T> implements ApiClient.Callback {
    final BaseRecyclerViewPurchaseFragment<T> fragment;
    final boolean shouldClear;

    DataCallback(BaseRecyclerViewPurchaseFragment<T> fragment, boolean shouldClear) {
        this.fragment = fragment;
        this.shouldClear = shouldClear;
    }

    @Override
    public void onSuccess(String result) {
        fragment.pullRefreshView.onRefreshComplete();
        List<T> items = GsonProvider.getGson().fromJson(result, fragment.getResponseType());
        if (shouldClear) {
            fragment.dataList.clear();
        }
        if (items != null) {
            fragment.dataList.addAll(items);
        }
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
        // Removed first so the footer is never added twice.
        fragment.headerFooterAdapter.removeFooterView(fragment.pullRefreshView.getFooterLoadingView());
        if (items == null || items.size() < 12) {
            fragment.hasLoaded = false;
        } else {
            fragment.headerFooterAdapter.addFooterView(fragment.pullRefreshView.getFooterLoadingView());
            fragment.mIndex++;
            fragment.hasLoaded = true;
        }
        fragment.onRefreshStart(result);
    }

    @Override
    public void onFail(String errorInfo) {
        if (!shouldClear) {
            // The next page may be tried again by scrolling.
            fragment.hasLoaded = true;
        }
        fragment.onRefreshEnd(errorInfo);
        fragment.pullRefreshView.onRefreshComplete();
    }
}
