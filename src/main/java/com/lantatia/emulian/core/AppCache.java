package com.lantatia.emulian.core;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.NotificationInfo;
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
        SpUtils.putInt2(MainApplication.appContext, "versionCode", code);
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

    private static String getString(String key) {
        return SpUtils.getString(MainApplication.appContext, key, "");
    }

    private static void putString(String key, String value) {
        SpUtils.putString2(MainApplication.appContext, key, value);
    }

    private static <T> T getObject(String key, Type type) {
        String json = getString(key);
        return json.isEmpty() ? null : GsonProvider.getGson().<T>fromJson(json, type);
    }

    private static void putObject(String key, Object value) {
        putString(key, value == null ? "" : GsonProvider.getGson().toJson(value));
    }
}
