/*
 * Builds request parameters for the map screens and hands each set to ApiClient with an
 * ApiEndpoints constant, so the result comes back through the caller's callback. The methods are
 * static and keep no state. Only the nearby-merchant query goes through requestWithTag with a
 * caller-supplied token, and it also reads the user id from the current application user.
 */
package com.lantatia.emulian.api;

import android.content.Context;
import android.util.Log;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;

public class MapApi {

    /**
     * 获取地图经纬度配置
     */
    public static void fetchMapConfig(Context context, ApiClient.Callback callback) {
        // The map config request takes no parameters, so an empty set is sent.
        RequestParams params = new RequestParams();
        ApiClient.request(context, ApiEndpoints.MAP_CONFIG, params, callback);
    }

    /**
     * 通过经纬度获取附近的公司
     */

    public static void queryNearbyMerchants(Context context, double minLongitude, double maxLatitude, double maxLongitude, double minLatitude, float zoom, String merchantType, float distance, String cancellationToken, ApiClient.TaggedCallback callback) {
        // The bounding box arrives in the order minLongitude, maxLatitude, maxLongitude,
        // minLatitude, which differs from the order the keys are written. Callers must pass values
        // by position; all four are doubles, so a swap compiles silently.
        RequestParams params = new RequestParams();
        params.putDouble("maxLongitude", maxLongitude);
        params.putDouble("maxLatitude", maxLatitude);
        params.putDouble("minLongitude", minLongitude);
        params.putDouble("minLatitude", minLatitude);
        // zoom is sent as text, so 15f goes out as "15.0". The float distance is widened and sent
        // through putDouble.
        params.putString("zoom", String.valueOf(zoom));
        params.putDouble("distance", distance);
        params.putString("merchantType", merchantType);
        // The user id is read from MainApplication.getCurrentUser() at call time, so a current
        // user must be set before this query runs.
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        Log.d("mapdebug", "paramsMap:" + params.getParams());
        // cancellationToken is passed to requestWithTag as the request tag, together with the
        // TaggedCallback.
        ApiClient.requestWithTag(context, ApiEndpoints.NEARBY_MERCHANTS, params, cancellationToken, callback);
    }

    /**
     * 获取附近公司列表
     */
    public static void searchCorporate(Context context, String companyName, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("corporate_name", companyName);
        ApiClient.request(context, ApiEndpoints.CORPORATE_SEARCH, params, callback);

    }

    /**
     * 获取热门搜索历史
     */
    public static void searchHistory(Context context, int pageSize, int page, String userSearchId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("pageSize", pageSize);
        params.putInt("page", page);
        params.putString("userSearchId", userSearchId);
        ApiClient.request(context, ApiEndpoints.SEARCH_HISTORY, params, callback);
    }

    /**
     * 标记点计算
     */
    public static void newCountMarks(Context context, String mark, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("mark", mark);
        params.putInt("recursive", 1);
        ApiClient.request(context, ApiEndpoints.MAP_MARK_COUNT, params, callback);
    }
}
