/*
 * Handles the wood-list request for SSPFFragment: it keeps the parsed list in woods and opens the
 * wood picker, or shows the no-data toast when the body does not parse to a list.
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
class WoodCallback implements ApiClient.Callback {
    final SSPFFragment fragment;

    WoodCallback(SSPFFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // The list is stored before showWoodPicker runs, because WoodItemClickListener later takes
        // the tapped entry out of this same list by position.
        fragment.woods = GsonProvider.getGson().fromJson(result, new TypeToken<List<WoodInfo>>() {
        }.getType());
        if (fragment.woods != null) {
            fragment.showWoodPicker();
        } else {
            fragment.showToast(fragment.getResources().getString(R.string.no_data));
        }
    }

    @Override
    public void onFail(String errorInfo) {
        // On failure, woods keeps whatever value it already had.
        fragment.showToast(fragment.getResources().getString(R.string.no_data));
    }
}
