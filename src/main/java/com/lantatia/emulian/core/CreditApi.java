/*
 * Calls the credit service under ApiEndpoints.ljldataServiceV2Url and signs each request with an
 * app id and key. These are fetched through CredentialLoader and cached as JSON in AppCache.
 * request sends the call, while getSignedUrl only builds the signed query URL and passes it to
 * onSuccess. When no credentials are cached, both fall back to loginThenRequest, which stores the
 * fetched JSON and re-enters the method chosen by its signedUrl flag. An answer counts as success
 * only when ljlpay_code is 0, and the whole body is passed on.
 */
package com.lantatia.emulian.core;

import android.content.Context;
import android.text.TextUtils;

import com.lantatia.emulian.api.CredentialLoader;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.net.callback.HttpCallback;
import com.lantatia.emulian.net.HttpRequest;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.SignUtils;
import com.lantatia.emulian.utils.SignUtils2;
import com.lantatia.emulian.utils.LogUtils;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用服务器api调用的封装
 *
 */
public class CreditApi {

    private static final String LOG_TAG = "HttpCreditTask";

    public enum HttpMethod {
        GET,
        POST
    }

    /**
     * 信用服务API调用
     * @param context Context context
     * @param params request parameters
     * @param creditApi The credit api to call.
     * @param httpMethod HttpMethod httpMethod 请求类型(GET/POST)
     * @param callback callback
     */
    public static void request(final Context context, RequestParams params, final String creditApi, final HttpMethod httpMethod,
                               final ApiClient.Callback callback) {
        // The cached JSON both gates the call and supplies appid and appkey to signParams.
        String json = AppCache.getCreditAppInfo();
        if (!TextUtils.isEmpty(json)) {
            signParams(params, json);

            HttpRequest.Builder builder = new HttpRequest.Builder()
                    .setUrl(ApiEndpoints.ljldataServiceV2Url + creditApi)
                    .setParams(params.getParams());
            // Any value other than POST, including null, is sent as GET.
            if (httpMethod == HttpMethod.POST) {
                builder.post(createCallback(context, callback));
            } else {
                builder.get(createCallback(context, callback));
            }

        } else {
            loginThenRequest(false, context, params, creditApi, httpMethod, callback);
        }
    }

    private static void loginThenRequest(final boolean signedUrl,
                                         final Context context,
                                         final RequestParams params,
                                         final String creditApi,
                                         final HttpMethod httpMethod,
                                         final ApiClient.Callback callback) {
        CredentialLoader.getAppInfo(context, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                // Both fields are required; getString throws if either is missing.
                String creditAppId = new JSONObject(data).getString("appid");
                String creditAppKey = new JSONObject(data).getString("appkey");

                // Only a pair of non-empty values is cached, so an incomplete answer ends in
                // onFail instead of re-entering and fetching again.
                if (!TextUtils.isEmpty(creditAppId)
                        && !TextUtils.isEmpty(creditAppKey)) {
                    AppCache.setCreditAppInfo(data);
                    // signedUrl picks the method to re-enter; httpMethod is null on the
                    // getSignedUrl path and is not used there.
                    if (signedUrl) {
                        getSignedUrl(context, creditApi, params, callback);
                    } else {
                        request(context, params, creditApi, httpMethod, callback);
                    }
                } else {
                    callback.onFail("操作失败，请稍后重试");
                }
            }

            @Override
            public void onFail(String message) {
                callback.onFail("操作失败，请稍后重试");
            }
        });
    }

    /**
     * Unlike ApiClient's callbacks, there is no rc mapping here: onSuccess receives the full body,
     * so callers parse it themselves.
     */
    private static HttpCallback<String> createCallback(final Context context, final ApiClient.Callback callback) {
        return new HttpCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.logIfNotEmpty(LOG_TAG, e.getMessage());
                callback.onFail("操作失败，请稍后重试");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logIfNotEmpty(LOG_TAG, result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // optInt defaults to -1, so a body without ljlpay_code is a failure; sub_msg
                    // is shown when present, and the generic message otherwise.
                    if (jsonObj.optInt("ljlpay_code", -1) == 0) {
                        callback.onSuccess(result);
                    }
                    else {
                        callback.onFail(jsonObj.optString("sub_msg", "操作失败，请稍后重试"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("操作失败，请稍后重试");
                }
            }
        };
    }

    public static void getSignedUrl(final Context context, final String creditApi, final RequestParams params,
                                    final ApiClient.Callback callback) {
        String json = AppCache.getCreditAppInfo();
        if (!TextUtils.isEmpty(json)) {
            signParams(params, json);
            try {
                // The URL is delivered synchronously through onSuccess; a JSONException thrown by
                // the caller's handler is caught and turned into onFail.
                callback.onSuccess(ApiEndpoints.ljldataServiceV2Url + creditApi + SignUtils.buildQuery(params.getParams(), false));
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFail("操作失败，请稍后重试");
            }
        } else {
            loginThenRequest(true, context, params, creditApi, null, callback);
        }
    }

    private static void signParams(RequestParams params, String json) {
        // If the cached JSON does not parse, the error is only logged and both values stay null
        // for app_id and the sign key.
        String creditAppId = null, creditAppKey = null;
        try {
            creditAppId = new JSONObject(json).optString("appid");
            creditAppKey = new JSONObject(json).optString("appkey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every field is set before sign is computed, so all of them are covered by it; user_id
        // and business_enterprise_id both take the current user's id.
        params.putValue("_input_charset", "utf-8");
        params.putValue("app_id", creditAppId);
        // Local time formatted to the second, not an epoch number.
        params.putValue("time_stamp", DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        params.put("user_id", MainApplication.getCurrentUser().userid);
        params.putValue("ip", DeviceInfo.getLocalIpAddress());
        params.put("business_enterprise_id", MainApplication.getCurrentUser().userid);
        // sign is added last and covers every param present at this point, including any the
        // caller supplied.
        params.putValue("sign", SignUtils2.signQuery(creditAppKey, params.getParams()));
    }
}
