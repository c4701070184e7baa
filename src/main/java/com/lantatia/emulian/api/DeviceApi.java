/*
 * Sends a device registration as a GET to the registerqueryPath endpoint through ApiClient, with
 * the user, area and device ids and the fixed apptype "MCMT". Both methods build the same keys,
 * and the second also adds the location text in Base64.
 */
package com.lantatia.emulian.api;

import android.content.Context;
import android.util.Base64;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

public class DeviceApi {
    /**
     * 注册设备
     *
     * @param context
     * @param userId    用户Id
     * @param deviceId  设备Id
     * @param zoneId    地区Id
     * @param callback
     */
    public static void registerDevice(Context context, int userId, String deviceId, int zoneId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("userid", userId);
        params.put("areaid", zoneId);
        params.put("deviceid", deviceId);
        params.put("apptype", "MCMT");
        ApiClient.getApi(context, ApiEndpoints.registerqueryPath, params, callback);
    }

    public static void registerDeviceWithLocation(Context context, int userId, String deviceId, int zoneId,
                                                  String locationDetail, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("userid", userId);
        params.put("areaid", zoneId);
        params.put("deviceid", deviceId);
        // The location is turned into bytes with the platform's default charset and Base64-encoded
        // with NO_WRAP, so even a long value stays one unbroken line in the query; a null
        // locationDetail throws NullPointerException before any request is made.
        params.put("locationDetail", Base64.encodeToString(locationDetail.getBytes(), Base64.NO_WRAP));
        params.put("apptype", "MCMT");
        ApiClient.getApi(context, ApiEndpoints.registerqueryPath, params, callback);
    }
}
