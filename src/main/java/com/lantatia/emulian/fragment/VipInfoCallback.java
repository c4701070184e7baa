/*
 * Stores the decoded list of BaseAuthInfo on MeBOFragment and redraws its auth badges from that
 * list.
 */
package com.lantatia.emulian.fragment;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

import java.util.List;

/**
 * 认证列表：保存后刷新认证标签和会员标签（会员标签跟随实名认证）。失败时沿用旧列表
 */
class VipInfoCallback implements ApiClient.Callback {
    final MeBOFragment fragment;

    VipInfoCallback(MeBOFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // The field is replaced by whatever Gson returns, null included, so refreshAuthBadges must
        // handle a null list.
        fragment.authInfos = GsonProvider.getGson().fromJson(result,
                new TypeToken<List<BaseAuthInfo>>() {
                }.getType());
        fragment.refreshAuthBadges();
    }

    @Override
    public void onFail(String errorInfo) {
    }
}
