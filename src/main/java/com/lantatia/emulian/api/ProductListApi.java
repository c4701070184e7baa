/*
 * Wraps the focus endpoints: add, look up one, delete, list by page and a count-style list. The
 * first three turn a numeric item type into a type string with the same chain of comparisons, and
 * they take the user id from the current logged-in user. The last two take userId, type and mid
 * directly from the caller. Every method builds its own RequestParams and sends it by GET through
 * ApiClient, and results reach the caller through the Callback.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiClient.Callback;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;

public class ProductListApi {
    /**
     * The pid argument is not placed in the request; catId and itemId are sent as given.
     */
    public static void queryItemsByType(Context context, int type, int itemId, int pid, int catId, Callback callback) {
        RequestParams params = new RequestParams();

        // Maps 16, 6, 5, 4, 17 and 18 to the six type strings; any other code yields "", e.g. type
        // 5 gives "sell" and type 7 gives "". The same chain is repeated in the two methods below,
        // so a new type code must be added in all three.
        String fav_type = type == 16 ? "product" :
                type == 6 ? "buy" :
                        type == 5 ? "sell" :
                                type == 4 ? "company" :
                                        type == 17 ? "wgoods" :
                                                type == 18 ? "wpurchase" : "";
        params.putString("type", fav_type);
        // Dereferences the current user, so a user must be logged in before this call.
        params.putInt("userid", MainApplication.getCurrentUser().userid);
        params.putInt("itemid", itemId);
        params.putInt("catid", catId);
        ApiClient.getApi(context, ApiEndpoints.addFocusService, params, callback);
    }

    /**
     * The catId argument is sent under the key "itemid", with the type mapped as in
     * queryItemsByType.
     */
    public static void queryItemByUser(Context context, int catId, int type, Callback callback) {
        RequestParams params = new RequestParams();

        String fav_type = type == 16 ? "product" :
                type == 6 ? "buy" :
                        type == 5 ? "sell" :
                                type == 4 ? "company" :
                                        type == 17 ? "wgoods" :
                                                type == 18 ? "wpurchase" : "";
        params.putInt("userid", MainApplication.getCurrentUser().userid);
        params.putInt("itemid", catId);
        params.putString("type", fav_type);
        ApiClient.getApi(context, ApiEndpoints.oneFocusService, params, callback);
    }

    /**
     * Same parameters as queryItemByUser but sent to delFocusService; the current user must be
     * logged in.
     */
    public static void queryItemByCategory(Context context, int type, int catId, Callback callback) {
        RequestParams params = new RequestParams();

        String fav_type = type == 16 ? "product" :
                type == 6 ? "buy" :
                        type == 5 ? "sell" :
                                type == 4 ? "company" :
                                        type == 17 ? "wgoods" :
                                                type == 18 ? "wpurchase" : "";
        params.putInt("userid", MainApplication.getCurrentUser().userid);
        params.putInt("itemid", catId);
        params.putString("type", fav_type);
        ApiClient.getApi(context, ApiEndpoints.delFocusService, params, callback);
    }

    /**
     * Page and pagesize are passed through unchanged; their numbering base is whatever the server
     * expects.
     */
    public static void queryPagedItems(Context context, int userId, String type, int mid, int page, int pageSize, Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("mid", mid);
        params.putInt("userid", userId);
        params.putString("type", type);
        params.putInt("page", page);
        params.putInt("pagesize", pageSize);
        ApiClient.getApi(context, ApiEndpoints.lstFocusService, params, callback);
    }

    /**
     * Same fields as queryPagedItems without paging, sent to numfFocusService.
     */
    public static void queryItemList(Context context, int userId, String type, int mid, Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("mid", mid);
        params.putInt("userid", userId);
        params.putString("type", type);
        ApiClient.getApi(context, ApiEndpoints.numfFocusService, params, callback);
    }
}
