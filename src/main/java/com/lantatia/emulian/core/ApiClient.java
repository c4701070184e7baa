/*
 * Builds signed HTTP calls to the app's REST backend and turns each JSON answer into success or
 * failure calls on a Callback. The public entry points turn a short method name into a full URL: a
 * name starting with "/" is appended to baseUrl as it is, and any other goes under "/na/g/" for
 * GET or "/na/p/" for POST. They then hand off to sendApiRequest, sendSigned, requestJson or
 * upload. Each of these needs the cookie key cached in AppCache. With the key, signParams adds
 * user, area, timestamp and signature fields; without it, loginAndRetry fetches a key through
 * AuthApi, stores it and reruns the same call. buildCallback and buildTaggedCallback apply the
 * same mapping from the answer's rc code to callback outcomes.
 */
package com.lantatia.emulian.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.callback.ApiCallback;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.net.callback.HttpCallback;
import com.lantatia.emulian.net.HttpRequest;
import com.lantatia.emulian.utils.SignUtils2;
import com.lantatia.emulian.utils.LogUtils;

import okhttp3.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private static final String LOG_TAG = "HttpTask";

    /**
     * Mutable and static, and read at call time by every URL builder here, so assigning it
     * redirects all later requests.
     */
    public static String baseUrl = ApiEndpoints.restsBaseUrl;
    public static String secondaryBaseUrl = ApiEndpoints.httpPrefixAlt;
    /** The payment service's base: the pay gateway's business service. */
    public static String payUrl = ApiEndpoints.payDevBusinessServiceUrl;

    /**
     * Through buildCallback, onSuccess gets only the answer's data field as a string; a
     * JSONException thrown by the caller's onSuccess there is caught and reported through onFail
     * instead.
     */
    public interface Callback {
        public void onSuccess(String result) throws JSONException;

        public void onFail(String errorInfo);
    }

    /**
     * buildTaggedCallback calls onResult instead of onSuccess and passes back the tag that was
     * given to sendSigned; failures still arrive through onFail.
     */
    public interface TaggedCallback extends Callback {
        void onResult(String result, String tag) throws JSONException;
    }

    public enum RequestMethod {
        GET,
        POST
    }

    /**
     * 通过url下载文件: saved as dir/fileName, with progress (0 to 1); onSuccess answers the file's path.
     *
     * @param url
     * @param dir
     * @param fileName
     * @param callback
     */
    public static void sendRequest(String url, String dir, String fileName, final HttpCallback callback) {
        // No params are signed and the cookie key is not checked on this path.
        new HttpRequest.Builder()
                .setUrl(url)
                .download(new File(dir, fileName), callback);
    }

    /**
     * 发送GET请求
     *
     * @param context  Context
     * @param params   request parameters
     * @param method   short api url
     * @param callback Callback
     */
    public static void getApi(Context context, String method, RequestParams params, Callback callback) {
        // Example: "user/info" becomes baseUrl + "/na/g/user/info", while "/x/y" becomes baseUrl +
        // "/x/y"; the short name is also passed on as the builder path.
        String url = method.startsWith("/") ? baseUrl + method : baseUrl + "/na/g/" + method;
        sendApiRequest(context, params, url, RequestMethod.GET, method, callback);
    }

    /**
     * 发送请求: the same as getApi.
     */
    public static void request(Context context, String method, RequestParams params, Callback callback) {
        getApi(context, method, params, callback);
    }

    /**
     * 发送带标签的请求: a TaggedCallback gets the tag back with the data; any other callback is served as by getApi.
     * The call is tagged with the tag, so HttpManager.cancelTag(tag) cancels it.
     */
    public static void requestWithTag(Context context, String method, RequestParams params, String tag, Callback callback) {
        String url = method.startsWith("/") ? baseUrl + method : baseUrl + "/na/g/" + method;
        // Only a TaggedCallback goes through sendSigned, where the tag serves both as the builder
        // path and as the value handed back to onResult; any other callback takes the
        // sendApiRequest route with the tag as its path.
        if (callback instanceof TaggedCallback) {
            sendSigned(context, params, url, RequestMethod.GET, tag, tag, (TaggedCallback) callback);
        } else {
            sendApiRequest(context, params, url, RequestMethod.GET, tag, callback);
        }
    }

    /**
     * 发送SignedGET请求
     *
     * @param context
     * @param api
     * @param params
     * @param deviceId
     * @param callback
     */
    public static void getSignedApi(Context context, String api, RequestParams params, String deviceId, TaggedCallback callback) {
        String url = api.startsWith("/") ? baseUrl + api : baseUrl + "/na/g/" + api;
        // deviceId is not sent in any header or param; sendSigned passes it to
        // buildTaggedCallback, which returns it through onResult as the tag.
        sendSigned(context, params, url, RequestMethod.GET, api, deviceId, callback);
    }

    /**
     * 发送带时间参数的请求
     *
     * @param context
     * @param params
     * @param apiName
     * @param WSTYPE
     * @param callback
     */
    public static void requestWithTimestamp(Context context, RequestParams params, String apiName, final String WSTYPE, Callback callback) {
        // This path adds no signature, cookie key or headers, its timestamp is in seconds rather
        // than milliseconds, and "v" is overwritten even if the caller set it; the URL always
        // takes "/na/g/", whatever apiName starts with.
        params.putValue("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.putValue("v", "3.7");
        new HttpRequest.Builder()
                .setPath(WSTYPE)
                .setUrl(baseUrl + "/na/g/" + apiName)
                .setParams(params.getParams())
                .get(buildCallback(context, callback));
    }

    /**
     * 已弃用。
     *
     * @param context  Context
     * @param params   request parameters
     * @param callback Callback
     */
    @Deprecated
    public static void postLegacy(Context context, RequestParams params, Callback callback) {
        // Posts to baseUrl itself with an empty path.
        String url = baseUrl;
        sendApiRequest(context, params, url, RequestMethod.POST, "", callback);
    }

    /**
     * 发送POST请求
     *
     * @param context  Context
     * @param param    request parameters
     * @param method   short api url
     * @param callback callback
     */
    public static void postApi(Context context, String method, RequestParams param, Callback callback) {
        // Uses the same leading-slash rule as getApi, but under "/na/p/" and sent as POST.
        String url = method.startsWith("/") ? baseUrl + method : baseUrl + "/na/p/" + method;
        sendApiRequest(context, param, url, RequestMethod.POST, method, callback);
    }

    /**
     * 发送JSON请求: signed like postApi, the params then go out as one JSON object body.
     */
    public static void requestJson(final Context context, final String method, final RequestParams params, final Callback callback) {
        // The key is checked first because signParams needs it; the retry re-enters this method,
        // so the check runs again with the stored key.
        String cookieKey = AppCache.getCookieKey();
        if (TextUtils.isEmpty(cookieKey)) {
            // Fetch the key, keep it and come back here.
            loginAndRetry(context, new Runnable() {
                @Override
                public void run() {
                    requestJson(context, method, params, callback);
                }
            }, callback);
            return;
        }
        String url = method.startsWith("/") ? baseUrl + method : baseUrl + "/na/p/" + method;
        // Signing adds fields to params (userId or deviceId, areaId, timestamp, v, hashsign,
        // mbtoken) before they are serialized into the JSON body; the encode header carries the
        // signature category that was chosen.
        String encode = signParams(params, cookieKey);
        new HttpRequest.Builder()
                .setPath(method)
                .setUrl(url)
                .addHeader("device", AppCache.getDeviceId())
                .addHeader("encode", encode)
                .setJsonBody(new JSONObject(params.getParams()).toString())
                .post(buildCallback(context, callback));
    }

    /**
     * POSTs a ready JSON object (which carries userId and mbtoken itself, unsigned) to a full url; the answer is
     * read like every other.
     */
    public static void postJson(Context context, JSONObject body, String url, Callback callback) {
        new HttpRequest.Builder()
                .setUrl(url)
                .addHeader("device", AppCache.getDeviceId())
                .setJsonBody(body.toString())
                .post(buildCallback(context, callback));
    }

    /**
     * 发送POST请求
     *
     * @param context  Context
     * @param method   short api url
     * @param param    request parameters
     * @param callback callback
     */
    public static void postNaApi(Context context, String method, RequestParams param, String signedMethod, Callback callback) {
        // The "/na/p/" prefix is always added, even when method starts with "/", and signedMethod
        // rather than method becomes the builder path.
        String url = baseUrl + "/na/p/" + method;
        sendApiRequest(context, param, url, RequestMethod.POST, signedMethod, callback);
    }

    /**
     * 发送GET请求
     *
     * @param context  Context
     * @param method   short api url
     * @param param    request parameters
     * @param callback callback
     */
    public static void getNaApi(Context context, String method, RequestParams param, String signedMethod, Callback callback) {
        // Same as postNaApi, but with the "/na/g/" prefix and sent as GET.
        String url = baseUrl + "/na/g/" + method;
        sendApiRequest(context, param, url, RequestMethod.GET, signedMethod, callback);
    }

    /**
     * 以baseUrl加完整路径发送GET请求
     *
     * @param context
     * @param method
     * @param params
     * @param callback
     */
    public static void getApiPath(Context context, String method, RequestParams params, Callback callback) {
        // method is appended to baseUrl with no prefix, so it should carry its own leading slash.
        sendApiRequest(context, params, baseUrl + method, RequestMethod.GET, method, callback);
    }

    /**
     * 通过构建请求参数以发送请求
     *
     * @param context
     * @param params
     * @param url
     * @param method
     * @param callback
     */
    public static void sendApiRequest(Context context,
                                      RequestParams params,
                                      String url,
                                      RequestMethod method,
                                      String signedMethod,
                                      final Callback callback) {
        // The cookie key both gates the call and keys the signature; when it is empty or null, the
        // call goes through loginAndRequest, which reruns this method once a key has been stored.
        String cookieKey = AppCache.getCookieKey();
        if (!TextUtils.isEmpty(cookieKey)) {
            // signParams runs before getParams is read, so the fields it adds are part of what the
            // builder sends.
            String encode = signParams(params, cookieKey);
            HttpRequest.Builder builder = new HttpRequest.Builder()
                    .setPath(signedMethod)
                    .setUrl(url)
                    .addHeader("device", AppCache.getDeviceId())
                    .addHeader("encode", encode).setParams(params.getParams());
            // Any value other than POST, including null, is sent as GET.
            if (method == RequestMethod.POST) {
                builder.post(buildCallback(context, callback));
            } else {
                builder.get(buildCallback(context, callback));
            }
        } else {
            loginAndRequest(context, params, url, method, signedMethod, callback);
        }
    }

    public static void sendSigned(final Context context,
                                  final RequestParams params,
                                  final String url,
                                  final RequestMethod method,
                                  final String api,
                                  final String deviceId,
                                  final TaggedCallback callback) {
        Log.d("HttpDebug", "url:" + url);
        String cookieKey = AppCache.getCookieKey();
        if (!TextUtils.isEmpty(cookieKey)) {
            String encode = signParams(params, cookieKey);
            HttpRequest.Builder builder = new HttpRequest.Builder()
                    .setPath(api)
                    .setUrl(url)
                    .addHeader("device", AppCache.getDeviceId())
                    .addHeader("encode", encode).setParams(params.getParams());
            if (method == RequestMethod.POST) {
                // deviceId here is the tag handed back through onResult; the device header always
                // comes from AppCache.
                builder.post(buildTaggedCallback(context, deviceId, callback));
            } else {
                builder.get(buildTaggedCallback(context, deviceId, callback));
            }
        } else {
            // The retry comes back here, so the tag is kept.
            loginAndRetry(context, new Runnable() {
                @Override
                public void run() {
                    sendSigned(context, params, url, method, api, deviceId, callback);
                }
            }, callback);
        }
    }

    private static void loginAndRequest(final Context context,
                                        final RequestParams params,
                                        final String url,
                                        final RequestMethod method,
                                        final String signedMethod,
                                        final Callback callback) {
        // Params are still unsigned on this path, so the rerun signs them with the key that
        // loginAndRetry has just stored.
        loginAndRetry(context, new Runnable() {
            @Override
            public void run() {
                sendApiRequest(context, params, url, method, signedMethod, callback);
            }
        }, callback);
    }

    /**
     * Fetches the app key, keeps it and runs retry. If the fetched key is empty, nothing is cached
     * and the caller gets onFail, so the retry cannot loop.
     */
    private static void loginAndRetry(Context context, final Runnable retry, final Callback callback) {
        AuthApi.getAppKey(context, new Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                // getString throws if the answer has no "key" field, so that case never reaches
                // the retry.
                String key = new JSONObject(data).getString("key");

                if (!TextUtils.isEmpty(key)) {
                    AppCache.setCookieKey(key);
                    retry.run();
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
     * 登录并上传文件
     *
     * @param context
     * @param method
     * @param params
     * @param files
     * @param callback
     */
    private static void loginAndUpload(final Context context,
                                       final String method,
                                       final RequestParams params,
                                       final Pair<String, File>[] files,
                                       final Callback callback) {
        // The retry goes back into upload.
        loginAndRetry(context, new Runnable() {
            @Override
            public void run() {
                upload(context, method, params, files, callback);
            }
        }, callback);
    }




    /**
     * 构建回调
     *
     * @param context
     * @param callback
     * @return
     */
    private static HttpCallback<String> buildCallback(final Context context, final Callback callback) {
        // Transport errors, and any exception while parsing or inside the caller's onSuccess, all
        // end in the generic onFail message.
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
                    // Everything before the first "{" is dropped; if there is no "{", indexOf
                    // returns -1, substring throws and the catch reports onFail.
                    int pos = result.indexOf("{");
                    JSONObject jsonObj = new JSONObject(result.substring(pos));
                    // rc is required; a missing rc throws and ends in onFail.
                    int errorCode = jsonObj.getInt("rc");

                    // Only rc 0 counts as success, and even then a data value of "false" in any
                    // letter case is treated as a failure; a missing data field throws into the
                    // catch.
                    if (errorCode == 0) {
                        if (jsonObj.getString("data").equalsIgnoreCase("false")) {
                            callback.onFail("操作失败，请稍后重试");
                        } else if (jsonObj.getString("data").equalsIgnoreCase("false")) {
                            callback.onFail("操作失败，请稍后重试");
                        } else {
                            callback.onSuccess(jsonObj.getString("data"));
                        }
                    } else if (errorCode == 202) {
                        // Besides failing this call, rc 202 logs the whole app out through
                        // MainApplication.logout.
                        callback.onFail("登录已过期，请重新登录");
                        MainApplication.logout();
                    } else if (errorCode == 301) {
                        callback.onFail("用户不存在");
                    } else if (errorCode == 307) {
                        // For 307, an ApiCallback gets onError with the code and a fixed text,
                        // while a plain Callback gets the server's errorInfo.
                        if (callback instanceof ApiCallback) {
                            ((ApiCallback) callback).onError(errorCode, "请先绑定手机号码!");
                        } else {
                            callback.onFail(jsonObj.getString("errorInfo"));
                        }
                    } else if (errorCode == 501) {
                        callback.onFail("无效的优惠券");
                    } else if (errorCode > 10000) {
                        // Codes above 10000 pass the server's errorInfo on unchanged; for example
                        // rc 10001 with errorInfo X reaches ApiCallback.onError(10001, X) or
                        // onFail(X).
                        if (callback instanceof ApiCallback) {
                            ((ApiCallback) callback).onError(errorCode, jsonObj.getString("errorInfo"));
                        } else {
                            callback.onFail(jsonObj.getString("errorInfo"));
                        }
                    } else if (errorCode == 302) {
                        callback.onFail("密码错误");
                    } else {
                        // Any other code, for example 500, ends here with a generic busy message;
                        // an ApiCallback also receives the numeric code.
                        if (callback instanceof ApiCallback) {
                            ((ApiCallback) callback).onError(errorCode, "服务器繁忙，请稍后重试");
                        } else {
                            callback.onFail("服务器繁忙，请稍后重试");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail("操作失败，请稍后重试");
                }
            }
        };
    }

    /**
     * 构建回调
     *
     * @param context
     * @param callback
     * @return
     */
    private static HttpCallback<String> buildTaggedCallback(final Context context, final String tag, final TaggedCallback callback) {
        // Applies the same rc mapping as buildCallback; the only difference is that success calls
        // onResult with the captured tag, so any change to the mapping must be made in both.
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
                    int pos = result.indexOf("{");
                    JSONObject jsonObj = new JSONObject(result.substring(pos));
                    int errorCode = jsonObj.getInt("rc");

                    if (errorCode == 0) {
                        if (jsonObj.getString("data").equalsIgnoreCase("false")) {
                            callback.onFail("操作失败，请稍后重试");
                        } else if (jsonObj.getString("data").equalsIgnoreCase("false")) {
                            callback.onFail("操作失败，请稍后重试");
                        } else {
                            callback.onResult(jsonObj.getString("data"), tag);
                        }
                    } else if (errorCode == 202) {
                        callback.onFail("登录已过期，请重新登录");
                        MainApplication.logout();
                    } else if (errorCode == 301) {
                        callback.onFail("用户不存在");
                    } else if (errorCode == 307) {
                        if (callback instanceof ApiCallback) {
                            ((ApiCallback) callback).onError(errorCode, "请先绑定手机号码!");
                        } else {
                            callback.onFail(jsonObj.getString("errorInfo"));
                        }
                    } else if (errorCode == 501) {
                        callback.onFail("无效的优惠券");
                    } else if (errorCode > 10000) {
                        if (callback instanceof ApiCallback) {
                            ((ApiCallback) callback).onError(errorCode, jsonObj.getString("errorInfo"));
                        } else {
                            callback.onFail(jsonObj.getString("errorInfo"));
                        }
                    } else if (errorCode == 302) {
                        callback.onFail("密码错误");
                    } else {
                        if (callback instanceof ApiCallback) {
                            ((ApiCallback) callback).onError(errorCode, "服务器繁忙，请稍后重试");
                        } else {
                            callback.onFail("服务器繁忙，请稍后重试");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail("操作失败，请稍后重试");
                }
            }
        };
    }

    /**
     * Get api url by method name and request method
     *
     * @param method
     * @param requestMethod
     * @return built url
     */
    public static String buildUrl(String method, RequestMethod requestMethod) {
        // Unlike getApi, a leading slash gets no special handling; for example ("a/b", POST) gives
        // baseUrl + "/na/p/a/b".
        String prefix = requestMethod == RequestMethod.POST ? "/na/p/" : "/na/g/";
        return baseUrl + prefix + method;
    }

    /**
     * 对参数做一次签名并添加上用户信息
     *
     * @param p
     * @param cookieKey
     */
    private static String signParams(RequestParams p, String cookieKey) {
        // add basic parameters to params
        if (MainApplication.isLoggedIn() && !p.getParams().containsKey("userId")) {
            // When logged in and userId is absent, only userId is added; otherwise deviceId is
            // added if absent, so a logged-in request that already carries userId still gets a
            // deviceId.
            p.put("userId", MainApplication.getCurrentUser().userid);
        } else if (!p.getParams().containsKey("deviceId")) {
            p.putValue("deviceId", AppCache.getDeviceId());
        }

        if (!p.getParams().containsKey("areaId")) {
            // An areaId the caller supplied is kept; otherwise it is taken from AreaCache for the
            // application context.
            p.put("areaId", AreaCache.getAreaInfo(MainApplication.appContext).areaid);
        }

        // timestamp is always overwritten, in milliseconds, so signing the same params object
        // again uses a fresh time.
        p.putValue("timestamp", String.valueOf(System.currentTimeMillis()));

        if (!p.getParams().containsKey("v")) {
            p.putValue("v", "3.7");
        }

        // 随机选取签名类别，返回值作为encode请求头
        List<String> list = new ArrayList<>();
        list.add("EMUCRUDE");
        list.add("EMUTIMBER");
        list.add("EMULANDSCAPE");
        list.add("EMUMANMADE");
        Random random = new Random();
        // random.nextInt(3) returns 0, 1 or 2, and the entry at that index is both the category
        // given to SignUtils2 and this method's return value.
        String type = list.get(random.nextInt(3));
        // hashsign covers the params as they stand at this point, so mbtoken, which is added
        // afterwards, is outside it; adding any field above this line changes the signature.
        p.putValue("hashsign", SignUtils2.signWithCategory(p.getParams(), cookieKey, type, AppCache.getDeviceId()));
        // getCurrentUser() is dereferenced here whether or not isLoggedIn() was true.
        p.putValue("mbtoken", MainApplication.getCurrentUser().mb_token);
        return type;
    }

    public static void upload(final Context context, final String method,
                              final RequestParams params, final Pair<String, File>[] files, final Callback callback) {
        // Unlike sendApiRequest, this call carries no device or encode header; signing only adds
        // fields to params.
        String cookieKey = AppCache.getCookieKey();
        if (!TextUtils.isEmpty(cookieKey)) {
            signParams(params, cookieKey);

            // The URL always takes "/na/p/", with no leading-slash rule.
            new HttpRequest.Builder()
                    .setUrl(baseUrl + "/na/p/" + method)
                    .setParams(params.getParams())
                    .setFiles(files)
                    .upload(buildCallback(context, callback));
        } else {
            // loginAndUpload reruns this method once a key has been stored.
            loginAndUpload(context, method, params, files, callback);
        }
    }
}
