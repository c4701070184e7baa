/*
 * Loads the customer service contact groups into the fragment's list view and switches the loading
 * view between its hidden, no-data and network-error states.
 */
package com.lantatia.emulian.fragment.message;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.adapter.StickyContactAdapter;
import com.lantatia.emulian.bean.ServiceContactGroupInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

import java.util.List;

/**
 * 客服联系人分组：有数据时填进列表，空结果显示无数据，失败显示网络错误（可点重试）
 */
class ServiceContactCallback implements ApiClient.Callback {
    final ServiceContactFragment fragment;

    ServiceContactCallback(ServiceContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        List<ServiceContactGroupInfo> groups = GsonProvider.getGson().fromJson(result,
                new TypeToken<List<ServiceContactGroupInfo>>() {
                }.getType());
        if (groups != null && groups.size() > 0) {
            fragment.loadingView.hide();
            // A retry after a partial failure starts from an empty list again.
            fragment.contacts.clear();
            fragment.contacts.addAll(groups);
            // Each success builds a fresh adapter over the shared contacts list.
            // ServiceItemClickListener reads through fragment.adapter, so taps do nothing until
            // the first non-empty result.
            fragment.adapter = new StickyContactAdapter(fragment.getActivity(), fragment.contacts);
            fragment.listView.setAdapter(fragment.adapter);
        } else {
            // A null parse is treated the same as an empty list.
            fragment.loadingView.noData();
        }
    }

    @Override
    public void onFail(String errorInfo) {
        // The network error state replaces the list.
        fragment.loadingView.netErr();
    }
}
