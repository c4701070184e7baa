/*
 * Sends logistics requests: posting a comment, and listing, pinning, unpinning, deleting and
 * querying transport methods. Each static method fills a RequestParams and passes it to ApiClient.
 * postComment uses request, and every other method uses requestJson.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

public class TransitApi {

    /**
     * 添加信息
     *
     * @param context
     * @param wld_content
     * @param callback
     */
    public static void postComment(Context context, String wld_content, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("comment", wld_content);
        // Every comment is sent with a fixed v value of 3.4.
        params.putString("v", "3.4");
        ApiClient.request(context, ApiEndpoints.COMMENT_ADD, params, callback);
    }

    /**
     * 获取添加常用物流方式
     */
    public static void fetchDefaultList(Context context, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // No parameters are needed, so an empty set is sent as JSON.
        ApiClient.requestJson(context, ApiEndpoints.TRANSPORT_DEFAULT_LIST, params, callback);
    }

    /**
     * 置顶物流方式
     */
    public static void setTopList(Context context, String topLst, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // topLst, cancelTopLst and delLst are each passed through as one string, so the caller
        // must build the list in the form the endpoint accepts.
        params.putString("topLst", topLst);
        ApiClient.requestJson(context, ApiEndpoints.TRANSPORT_SET_TOP, params, callback);
    }

    /**
     * 取消置顶物流方式
     */
    public static void cancelTop(Context context, String cancelTopLst, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("cancelTopLst", cancelTopLst);
        ApiClient.requestJson(context, ApiEndpoints.TRANSPORT_CANCEL_TOP, params, callback);
    }

    /**
     * 删除列表中的条目
     */
    public static void deleteItems(Context context, String delLst, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("delLst",delLst);
        ApiClient.requestJson(context, ApiEndpoints.TRANSPORT_DELETE, params, callback);
    }

    public static void queryByToId(Context context, int toId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // toId is sent as its decimal string, while queryTransportMethod sends its id with putInt.
        params.putString("toId",String.valueOf(toId));
        ApiClient.requestJson(context, ApiEndpoints.TRANSPORT_BY_TO_ID, params, callback);
    }

    public static void queryTransportMethod(Context context, int tMethodId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("tMethodId", tMethodId);
        ApiClient.requestJson(context, ApiEndpoints.TRANSPORT_METHOD, params, callback);
    }

    public static void queryTransport(Context context, int tMethodId, String contents, String city, String location, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("tMethodId", tMethodId);
        // The contents argument goes under the key contentNo.
        params.putString("contentNo", contents);
        // 站点只在方式2时提交
        if (tMethodId == 2) {
            params.putString("startStation", city);
            params.putString("endStation", location);
        }
        ApiClient.requestJson(context, ApiEndpoints.TRANSPORT_QUERY, params, callback);
    }

}
