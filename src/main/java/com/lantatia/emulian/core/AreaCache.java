package com.lantatia.emulian.core;

import android.content.Context;

import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.SpUtils;

/**
 * The area the user works in, kept in the app's preferences; a blank area (areaid 0) until one is chosen.
 */
public class AreaCache {

    public static AreaInfo getAreaInfo(Context context) {
        String json = SpUtils.getString(context, "areaInfo", "");
        return json.isEmpty() ? new AreaInfo() : GsonProvider.getGson().fromJson(json, AreaInfo.class);
    }

    public static void setAreaInfo(Context context, AreaInfo area) {
        SpUtils.putString2(context, "areaInfo", GsonProvider.getGson().toJson(area));
    }
}
