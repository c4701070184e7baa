/*
 * Reads a BackgroundInfo object and, when its thumb is non-empty, starts a DrawableLoadTask for
 * MeFragment's infoLayout.
 */
package com.lantatia.emulian.fragment;

import android.text.TextUtils;

import com.lantatia.emulian.bean.BackgroundInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.DrawableLoadTask;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 个人信息背景图：有图片时换掉头部背景，成功失败都隐藏加载框
 */
class BackgroundConfigCallback implements ApiClient.Callback {
    final MeFragment fragment;

    BackgroundConfigCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        BackgroundInfo info = GsonProvider.getGson().fromJson(result, BackgroundInfo.class);
        // A null object or an empty thumb leaves the header background as it was.
        if (info != null && !TextUtils.isEmpty(info.thumb)) {
            new DrawableLoadTask(fragment.infoLayout).execute(info.thumb);
        }
        // The loading view is hidden right after the task is started, whether or not the image is
        // ready yet.
        fragment.loadingView.hide();
    }

    @Override
    public void onFail(String errorInfo) {
        // A failed request only hides the loading view.
        fragment.loadingView.hide();
    }
}
