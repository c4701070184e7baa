/*
 * Fetches from ApiEndpoints.lstContactService through ApiClient.getApi with the single parameter
 * type set to "emuall", and hands the result to the caller's Callback.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

public class TypeListApi {
    public static void requestEmuAll(Context ctx,ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("type","emuall");
        ApiClient.getApi(ctx, ApiEndpoints.lstContactService, params, callback);
    }
}
