/*
 * Wraps general app requests: ads, backgrounds, help, home buttons, areas, config, user data and
 * bank cards. Each method fills a fresh RequestParams and passes it to one ApiClient call together
 * with the caller's Callback. Calls with an endpoint go through getApi or postApi. Flash screen
 * and config use postLegacy with no endpoint, and there an "action" parameter names the operation.
 * Some methods read the current user from MainApplication at call time, so what they send depends
 * on the login state at that moment.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiClient.Callback;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;

public class GeneralApi {

    public static String shippingFreePriceKey = "SHIPPING_FREE_PRICE";

    /**
     * The legacy call has no endpoint argument, so the action value "flashScreen" picks the
     * operation and imgcode is passed through unchanged.
     */
    public static void getFlashScreen(Context context, String imageCode, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("action", "flashScreen");
        params.putString("imgcode", imageCode);
        ApiClient.postLegacy(context, params, callback);
    }

    public static void getAdsList(Context context, String type, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("type", type);
        ApiClient.getApi(context, ApiEndpoints.lstAdsService, params, callback);
    }

    public static void getBackgroundList(Context context, String type, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("type", type);
        ApiClient.getApi(context, ApiEndpoints.lstBackgroundService, params, callback);
    }

    public static void getHelpList(Context context, Callback callback) {
        RequestParams params = new RequestParams();
        // The v value is fixed in code and is not taken from the caller.
        params.putString("v", "3.6");
        ApiClient.getApi(context, ApiEndpoints.lstHelpService, params, callback);
    }

    public static void getHomeButtonList(Context context, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("v", "3.4");
        ApiClient.getApi(context, ApiEndpoints.lstHomebtnService, params, callback);
    }

    public static void getAdsAltList(Context context, String type, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("type", type);
        ApiClient.getApi(context, ApiEndpoints.lstAdsAltService, params, callback);
    }

    /**
     * This method and getMidOneInfo send the same single mid="1" parameter by POST; only the
     * endpoint differs.
     */
    public static void getHotAreaList(Context context, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("mid", "1");
        ApiClient.postApi(context, ApiEndpoints.hotAreaService, params, callback);
    }

    public static void getMidOneInfo(Context context, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("mid", "1");
        ApiClient.postApi(context, ApiEndpoints.lstAreaService, params, callback);
    }

    /**
     * Shares the legacy path with getFlashScreen, with action "config" and the caller's key.
     */
    public static void getConfig(Context context, String key, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("action", "config");
        params.putString("key", key);
        ApiClient.postLegacy(context, params, callback);
    }


    /**
     * Reads getCurrentUser().userid without checking isLoggedIn first, unlike getUserDetail, so
     * callers should only call this while a user is logged in.
     */
    public static void getUserInfo(Context context, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("device", "APP");
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        ApiClient.getApi(context, ApiEndpoints.lstMlzxproductService, params, callback);
    }
    public static void getUserDetail(Context context, Callback callback) {
        RequestParams params = new RequestParams();
        // When logged in, the user id is turned into text by string concatenation, e.g. 57 becomes
        // "57"; when not logged in, null is passed as the uid value.
        params.putString("uid", MainApplication.isLoggedIn() ? "" + MainApplication.getCurrentUser().userid : null);
        ApiClient.getApi(context, ApiEndpoints.lstButtonService, params, callback);
    }
    /**
     * Sends the caller-built params unchanged through getApi to updButtonService; nothing is added
     * or checked here.
     */
    public static void postParams(Context context,RequestParams params, Callback callback) {
        ApiClient.getApi(context, ApiEndpoints.updButtonService, params, callback);
    }

    /**
     * Only the two fixed values bankcardType="debit" and bankMark="ml" are sent.
     */
    public static void getDebitBankCards(Context context, String type, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("bankcardType", "debit");
        params.putString("bankMark", "ml");
        ApiClient.getApi(context, ApiEndpoints.banklstBankcardService, params, callback);
    }
}
