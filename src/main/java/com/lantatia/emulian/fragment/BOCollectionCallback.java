/*
 * Decodes one BOMyCollectInfo object from the answer and prepends it to MyBOCollectFragment's
 * dataList, then refreshes the adapter.
 */
package com.lantatia.emulian.fragment;

import com.lantatia.emulian.bean.BOMyCollectInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 新添加的收藏：取回完整信息后放在列表第一位。失败时不添加
 */
class BOCollectionCallback implements ApiClient.Callback {
    final MyBOCollectFragment fragment;

    BOCollectionCallback(MyBOCollectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        BOMyCollectInfo info = GsonProvider.getGson().fromJson(result, BOMyCollectInfo.class);
        // A null decode, as Gson gives for an empty answer, leaves the list untouched.
        if (info == null) {
            return;
        }
        // Index 0 puts the new item above every loaded page.
        fragment.dataList.add(0, info);
        fragment.listAdapter.notifyDataSetChanged();
        if (fragment.hasLoading()) {
            // A list that was shown as empty now has a row, so the loading view is hidden.
            fragment.loadingView.hide();
        }
    }

    @Override
    public void onFail(String errorInfo) {
    }
}
