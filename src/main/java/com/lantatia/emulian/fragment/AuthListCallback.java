/*
 * Parses the auth list answer into the fragment's authInfos as a list of BaseAuthInfo, then
 * redraws the labels from it.
 */
package com.lantatia.emulian.fragment;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

import java.util.List;

/**
 * 认证列表：保存后刷新认证标签。失败时沿用旧列表
 */
class AuthListCallback implements ApiClient.Callback {
    final MeFragment fragment;

    AuthListCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // The whole list is replaced, not merged, so the labels reflect only this answer.
        fragment.authInfos = GsonProvider.getGson().fromJson(result,
                new TypeToken<List<BaseAuthInfo>>() {
                }.getType());
        fragment.refreshAuthLabels();
    }

    @Override
    public void onFail(String errorInfo) {
    }
}
