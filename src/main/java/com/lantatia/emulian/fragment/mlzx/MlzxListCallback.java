/*
 * Parses the product list reply into MlzxInfo items and shows them as pages of the fragment's
 * ViewPager. A list ListUtils reports as non-empty hides the loading view, is reversed in place,
 * stored on the fragment and shown through a fresh ChildPagerAdapter. An empty list or a failed
 * request switches the loading view to its network-error state instead.
 */
package com.lantatia.emulian.fragment.mlzx;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.MlzxInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;

import java.util.Collections;
import java.util.List;

/**
 * 产品列表：按服务器顺序倒序分页显示。空列表和失败都显示网络错误，可点重试
 */
class MlzxListCallback implements ApiClient.Callback {
    final MlzxFragment fragment;

    MlzxListCallback(MlzxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        List<MlzxInfo> infos = GsonProvider.getGson().fromJson(result, new TypeToken<List<MlzxInfo>>() {
        }.getType());
        if (ListUtils.isEmpty(infos)) {
            fragment.loadingView.netErr();
            return;
        }
        fragment.loadingView.hide();
        // Reversing changes the parsed list itself, so the last item the server sent becomes page
        // 0.
        Collections.reverse(infos);
        fragment.infos = infos;
        // A new adapter per load; its constructor sizes the page cache from infos.
        fragment.viewPager.setAdapter(fragment.new ChildPagerAdapter(fragment.getChildFragmentManager()));
    }

    @Override
    public void onFail(String errorInfo) {
        // Only a failure shows the server's error text; an empty list goes to the error state
        // silently.
        fragment.showToast(errorInfo);
        fragment.loadingView.netErr();
    }
}
