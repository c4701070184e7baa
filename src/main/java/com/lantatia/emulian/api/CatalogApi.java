/*
 * Static helpers that each build a RequestParams, pair it with a fixed ApiEndpoints entry and pass
 * both to ApiClient.getApi, so the response reaches the caller's Callback. None of them keeps
 * state.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

public class CatalogApi {

    public static void requestByField(String field, Context ctx, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // The value is sent under the key "field". requestDefault, requestList and requestSummary
        // send an empty parameter set instead.
        params.putString("field", field);
        ApiClient.getApi(ctx, ApiEndpoints.oneWconditionsService, params, callback);
    }

    public static void requestDefault(Context ctx, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        ApiClient.getApi(ctx, ApiEndpoints.lstWproducingareaService, params, callback);
    }

    public static void requestList(Context ctx, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        ApiClient.getApi(ctx, ApiEndpoints.lstWportService, params, callback);
    }

    public static void requestByCategory(Context ctx, int category, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // The number is sent under the key "catId", not "category".
        params.putInt("catId", category);
        ApiClient.getApi(ctx, ApiEndpoints.lstWunitService, params, callback);
    }

    public static void requestSummary(Context ctx, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        ApiClient.getApi(ctx, ApiEndpoints.lstWcategoryService, params, callback);
    }


}
