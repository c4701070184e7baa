/*
 * Handles the unit request of BasePurchaseFragment: it reads the unitList field of the JSON object
 * as a list of strings and offers them in an option sheet bound to unitView.
 */
package com.lantatia.emulian.fragment.publish;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.R;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 采购单位：取 unitList 弹出单位选择，取不到提示暂无数据
 */
class UnitsCallback implements ApiClient.Callback {
    final BasePurchaseFragment fragment;

    UnitsCallback(BasePurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) throws JSONException {
        // A missing "unitList" gives "", which Gson parses to null.
        List<String> units = GsonProvider.getGson().fromJson(new JSONObject(result).optString("unitList"),
                new TypeToken<List<String>>() {
                }.getType());
        if (units != null) {
            // An empty array parses to an empty list, not null, so it is still handed to
            // showOptionSheet.
            fragment.showOptionSheet("请选择单位", fragment.unitView, units);
        } else {
            fragment.showToast(fragment.getResources().getString(R.string.no_data));
        }
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.showToast(fragment.getResources().getString(R.string.no_data));
    }
}
