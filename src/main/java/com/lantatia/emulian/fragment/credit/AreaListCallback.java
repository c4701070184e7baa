/*
 * Stores the parsed area tree on whichever fragment built this callback. Each constructor sets
 * only one of the two fields, and onSuccess tests userFragment to choose.
 */
package com.lantatia.emulian.fragment.credit;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.xmcredit.XMAreaInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

import java.util.List;

/**
 * 地区树（省、市、区逐级嵌套在 childArea 中）。取到前省市区选择不响应，失败时不重试
 */
class AreaListCallback implements ApiClient.Callback {
    ApplyUserFragment userFragment;
    ApplyCompanyFragment companyFragment;

    AreaListCallback(ApplyUserFragment fragment) {
        this.userFragment = fragment;
    }

    AreaListCallback(ApplyCompanyFragment fragment) {
        this.companyFragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        List<XMAreaInfo> areas = GsonProvider.getGson().fromJson(result, new TypeToken<List<XMAreaInfo>>() {
        }.getType());
        if (userFragment != null) {
            // The two fragments keep the tree in differently named fields.
            userFragment.areaList = areas;
        } else {
            companyFragment.areas = areas;
        }
    }

    /**
     * A failure leaves the fragment's list as it was, and no message or retry follows.
     */
    @Override
    public void onFail(String errorInfo) {
    }
}
