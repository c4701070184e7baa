/*
 * Handles the wood-list request for STimberFragment: it parses the whole body as a JSON array of
 * WoodInfo, keeps it in woodList, and opens the wood sheet.
 */
package com.lantatia.emulian.fragment.publish;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.WoodInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

import java.util.List;

/**
 * 树种列表：保存后弹出选择。解析不到时列表仍为 null，下次点击再请求
 */
class TimberWoodsCallback implements ApiClient.Callback {
    final STimberFragment fragment;

    TimberWoodsCallback(STimberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // The list is stored before showWoodSheet runs, because the sheet and
        // TimberWoodItemClickListener both read the tapped entry from this same field by position.
        fragment.woodList = GsonProvider.getGson().fromJson(result, new TypeToken<List<WoodInfo>>() {
        }.getType());
        if (fragment.woodList != null) {
            fragment.showWoodSheet();
        } else {
            fragment.showToast(fragment.getResources().getString(R.string.no_data));
        }
    }

    @Override
    public void onFail(String errorInfo) {
        // A failed request only shows the toast and leaves woodList as it was.
        fragment.showToast(fragment.getResources().getString(R.string.no_data));
    }
}
