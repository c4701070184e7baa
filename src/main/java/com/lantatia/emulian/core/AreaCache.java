package com.lantatia.emulian.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.SpUtils;

import java.util.List;

/**
 * The area the user works in, kept in the app's preferences; the whole country until one is chosen.
 */
public class AreaCache {

    /** The chosen area; until one is chosen, the whole country (areaid 0, "全国"). */
    public static AreaInfo getAreaInfo(Context context) {
        String json = SpUtils.getString(context, "areaInfo", "");
        if (json.isEmpty()) {
            AreaInfo all = new AreaInfo();
            all.areaname = "全国";
            return all;
        }
        return GsonProvider.getGson().fromJson(json, AreaInfo.class);
    }

    public static void setAreaInfo(Context context, AreaInfo area) {
        SpUtils.putString(context, "areaInfo", GsonProvider.getGson().toJson(area));
    }

    /** The chosen area; the same as getAreaInfo. */
    public static AreaInfo getCurrentArea(Context context) {
        return getAreaInfo(context);
    }

    public static void setCurrentArea(Context context, AreaInfo area) {
        setAreaInfo(context, area);
    }

    /** All areas (the cities) the user can choose from; null until fetched. */
    public static List<AreaInfo> getAreaList(Context context) {
        return getList(context, "areaList");
    }

    public static void setAreaList(Context context, List<AreaInfo> areas) {
        putList(context, "areaList", areas);
    }

    /** The city areas a located city name is matched against: the area list. */
    public static List<AreaInfo> getCityList(Context context) {
        return getAreaList(context);
    }

    /** The district areas a located district name is matched against; null until stored. */
    public static List<AreaInfo> getDistrictList(Context context) {
        return getList(context, "districtList");
    }

    /** Stores the fetched district areas, read back by getDistrictList. */
    public static void getAreaInfo(Context context, List<AreaInfo> districts) {
        putList(context, "districtList", districts);
    }

    /** The hot (large and mid-sized) cities; null when none are stored. */
    public static List<AreaInfo> getHotAreaList(Context context) {
        return getList(context, "hotAreaList");
    }

    private static List<AreaInfo> getList(Context context, String key) {
        String json = SpUtils.getString(context, key, "");
        return json.isEmpty() ? null : GsonProvider.getGson().<List<AreaInfo>>fromJson(json, new TypeToken<List<AreaInfo>>() {
        }.getType());
    }

    private static void putList(Context context, String key, List<AreaInfo> areas) {
        SpUtils.putString(context, key, areas == null ? "" : GsonProvider.getGson().toJson(areas));
    }
}
