package com.lantatia.emulian.core;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.bean.BOMerchantLocationInfo;
import com.lantatia.emulian.bean.BOMerchantTypeInfo;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.bean.LocalSourceInfo;
import com.lantatia.emulian.bean.MapAreaInfo;
import com.lantatia.emulian.bean.News;
import com.lantatia.emulian.bean.NotificationInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.SpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * App-wide cache: what the app keeps between screens and starts (the user, the device id, notices …),
 * stored as text in the app's preferences; objects as JSON. The cookie key lives for the process only.
 */
public class AppCache {
    private static String cookieKey;

    public static String getCookieKey() {
        return cookieKey;
    }

    public static void setCookieKey(String key) {
        cookieKey = key;
    }

    /** A random id made on the first call and kept from then on. */
    public static String getDeviceId() {
        String deviceId = getString("deviceId");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            putString("deviceId", deviceId);
        }
        return deviceId;
    }

    /** The stored user; a blank one (userid 0, logged out) when none was stored. */
    public static User getUserInfo() {
        User user = getObject("userInfo", User.class);
        return user == null ? new User() : user;
    }

    public static User getUser() {
        return getUserInfo();
    }

    public static void setUserInfo(User user) {
        putObject("userInfo", user);
    }

    public static List<NotificationInfo> getNotifications() {
        return getObject("notifications", new TypeToken<List<NotificationInfo>>() {
        }.getType());
    }

    public static void setNotifications(List<NotificationInfo> notifications) {
        putObject("notifications", notifications);
    }

    public static String getChannel() {
        return getString("channel");
    }

    public static void setChannel(String channel) {
        putString("channel", channel);
    }

    public static String getFlashScreenUrl() {
        return getString("flashScreenUrl");
    }

    public static void setFlashScreenUrl(String url) {
        putString("flashScreenUrl", url);
    }

    public static void setLogBackToggle(String toggle) {
        putString("logBackToggle", toggle);
    }

    /** The version code the app last ran as; 0 before the first run. */
    public static int getVersionCode() {
        return SpUtils.getInt(MainApplication.appContext, "versionCode", 0);
    }

    public static void setVersionCode(int code) {
        SpUtils.putInt(MainApplication.appContext, "versionCode", code);
    }

    /** Android's version names by API level, e.g. "29" to "10". */
    public static Map<String, String> getAndroidVersionNames() {
        Map<String, String> names = new HashMap<>();
        String[] versions = {"5.0", "5.1", "6.0", "7.0", "7.1", "8.0", "8.1", "9", "10", "11", "12", "12L", "13", "14", "15"};
        for (int i = 0; i < versions.length; i++) {
            names.put(String.valueOf(21 + i), versions[i]);
        }
        return names;
    }

    public static int getUserId() {
        return getUserInfo().userid;
    }

    /** The source being published, kept as a draft; null clears it. */
    public static void setPublishSourceCache(LocalSourceInfo sourceInfo) {
        putObject("publishSourceCache", sourceInfo);
    }

    public static void saveSourceInfo(LocalSourceInfo sourceInfo) {
        setPublishSourceCache(sourceInfo);
    }

    public static void saveSourceCache(LocalSourceInfo sourceInfo) {
        setPublishSourceCache(sourceInfo);
    }

    /** The purchase being published, kept as a draft; null clears it. */
    public static void setPublishPurchaseCache(PurchaseDetailInfo purchaseInfo) {
        putObject("publishPurchaseCache", purchaseInfo);
    }

    public static void savePurchaseCache(PurchaseDetailInfo purchaseInfo) {
        setPublishPurchaseCache(purchaseInfo);
    }

    /** The last news list as the server sent it (a JSON array of News). */
    public static void setNewsList(String json) {
        putString("newsList", json == null ? "" : json);
    }

    /** The cached news, or null when none (or no readable list) is cached. */
    public static List<News> getNewsList() {
        try {
            return getObject("newsList", new TypeToken<List<News>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static void cacheNews(String json) {
        setNewsList(json);
    }

    public static List<News> getCachedNews() {
        return getNewsList();
    }

    public static List<BankCard> getBankCards() {
        return getObject("bankCards", new TypeToken<List<BankCard>>() {
        }.getType());
    }

    public static void setBankCards(List<BankCard> cards) {
        putObject("bankCards", cards);
    }

    public static List<Category> getProductCategories() {
        return getObject("productCategories", new TypeToken<List<Category>>() {
        }.getType());
    }

    public static void setProductCategories(List<Category> categories) {
        putObject("productCategories", categories);
    }

    public static List<Category> getCategories() {
        return getProductCategories();
    }

    /** The source category last shown in the market; -1 when none was. */
    public static int getSourceCatIds() {
        return SpUtils.getInt(MainApplication.appContext, "sourceCatIds", -1);
    }

    public static void setSourceCatIds(int catId) {
        SpUtils.putInt(MainApplication.appContext, "sourceCatIds", catId);
    }

    public static List<String> getSearchHistory() {
        return getObject("searchHistory", new TypeToken<List<String>>() {
        }.getType());
    }

    public static void setSearchHistory(List<String> history) {
        putObject("searchHistory", history);
    }

    public static List<String> getSearchBoHistory() {
        return getObject("searchBoHistory", new TypeToken<List<String>>() {
        }.getType());
    }

    public static void setSearchBoHistory(List<String> history) {
        putObject("searchBoHistory", history);
    }

    /** The area tree the merchant list filters by. */
    public static List<BOMerchantLocationInfo> getMapAreaLocations() {
        return getObject("mapAreaLocations", new TypeToken<List<BOMerchantLocationInfo>>() {
        }.getType());
    }

    public static void setMapAreaLocations(List<BOMerchantLocationInfo> locations) {
        putObject("mapAreaLocations", locations);
    }

    /** The area tree the business-opportunity location dialog shows. */
    public static List<BOMerchantLocationInfo> getBoMapAreaLocations() {
        return getObject("boMapAreaLocations", new TypeToken<List<BOMerchantLocationInfo>>() {
        }.getType());
    }

    public static void setBoMapAreaLocations(List<BOMerchantLocationInfo> locations) {
        putObject("boMapAreaLocations", locations);
    }

    /** The areas of the map's area selector. */
    public static List<MapAreaInfo> getMapAreas() {
        return getObject("mapAreas", new TypeToken<List<MapAreaInfo>>() {
        }.getType());
    }

    public static void setMapAreas(List<MapAreaInfo> areas) {
        putObject("mapAreas", areas);
    }

    public static List<BOMerchantTypeInfo> getBoMerchantTypes() {
        return getObject("boMerchantTypes", new TypeToken<List<BOMerchantTypeInfo>>() {
        }.getType());
    }

    public static void setBoMerchantTypes(List<BOMerchantTypeInfo> types) {
        putObject("boMerchantTypes", types);
    }

    /** The area tree of the receiving-address picker. */
    public static List<AreaInfo> getReceiveAddressAreas() {
        return getObject("receiveAddressAreas", new TypeToken<List<AreaInfo>>() {
        }.getType());
    }

    public static void setReceiveAddressAreas(List<AreaInfo> areas) {
        putObject("receiveAddressAreas", areas);
    }

    /** The credit service's app info, the JSON holding "appid" and "appkey"; "" until fetched. */
    public static String getCreditAppInfo() {
        return getString("creditAppInfo");
    }

    public static void setCreditAppInfo(String json) {
        putString("creditAppInfo", json);
    }

    /** The day (yyyy-MM-dd) the popup banner was last shown; "" before the first time. */
    public static String getStartDate() {
        return getString("startDate");
    }

    public static void setStartDate(String date) {
        putString("startDate", date);
    }

    /** Android version names by API level, as the map SDK's location setup stores them. */
    public static Map<String, String> getSdkParams() {
        return getObject("sdkParams", new TypeToken<Map<String, String>>() {
        }.getType());
    }

    public static void setSdkParams(Map<String, String> params) {
        putObject("sdkParams", params);
    }

    public static boolean hasSubscribed() {
        return SpUtils.getBoolean(MainApplication.appContext, "hasSubscribed", false);
    }

    public static void setHasSubscribed(boolean subscribed) {
        SpUtils.putBoolean(MainApplication.appContext, "hasSubscribed", subscribed);
    }

    /** The newest version code the update check found; 0 before any check. */
    public static int getNewVersionCode() {
        return SpUtils.getInt(MainApplication.appContext, "newVersionCode", 0);
    }

    public static void setNewVersionCode(Integer code) {
        SpUtils.putInt(MainApplication.appContext, "newVersionCode", code == null ? 0 : code);
    }

    private static String getString(String key) {
        return SpUtils.getString(MainApplication.appContext, key, "");
    }

    private static void putString(String key, String value) {
        SpUtils.putString(MainApplication.appContext, key, value);
    }

    private static <T> T getObject(String key, Type type) {
        String json = getString(key);
        return json.isEmpty() ? null : GsonProvider.getGson().<T>fromJson(json, type);
    }

    private static void putObject(String key, Object value) {
        putString(key, value == null ? "" : GsonProvider.getGson().toJson(value));
    }
}
