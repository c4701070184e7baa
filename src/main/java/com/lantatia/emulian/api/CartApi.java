/*
 * Builds the request for each cart operation and passes it to ApiClient with the caller's
 * Callback, so results arrive only through that callback. Each method starts from a new
 * RequestParams and keeps no state, so the calls can run in any order. The four user-based calls
 * send the same "mid" value and a "uid", then go through postApi to an ApiEndpoints address.
 * addToCart instead uses postLegacy with an "action" field. Updating and removing a line both name
 * the item by itemid plus s1, s2 and s3 copied from one SPInfo.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

public class CartApi {


    /**
     * 订货购物车接口放入购物车
     */
    public static void addToCart(Context context, int counterId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("action", "cart");
        params.put("id", counterId);
        // No user id is sent here; the item is named only by counterId under "id", so the legacy
        // call must tell the user from the session or context.
        ApiClient.postLegacy(context, params, callback);
    }

    public static void updateCartQuantity(Context context, int user_id, SPInfo spInfo, int quantity, ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("mid","16");
        params.put("uid",user_id);
        params.put("itemid",spInfo.itemid);
        params.put("s1",spInfo.s1);
        params.put("s2",spInfo.s2);
        params.put("s3",spInfo.s3);
        // Quantity is turned into a decimal string by concatenation, so 3 is sent as "3". No range
        // check is made, so 0 or a negative value goes out unchanged.
        params.put("quantity",quantity+"");
        ApiClient.postApi(context, ApiEndpoints.addCartService, params, callback);
    }

    public static void clearCart(Context context, int userId, ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("mid","16");
        params.put("uid",userId);
        // clearCart and removeCartItem post to the same delCartService. The "clear" flag chooses
        // between them: 1 empties the whole cart, and 0 with itemid/s1/s2/s3 removes only that
        // line.
        params.put("clear",1);
        ApiClient.postApi(context, ApiEndpoints.delCartService, params, callback);
    }

    public static void removeCartItem(Context context, int userId, SPInfo spInfo, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("mid","16");
        params.put("uid",userId);
        params.put("clear", 0);
        params.put("itemid", spInfo.itemid);
        params.put("s1",spInfo.s1);
        params.put("s2",spInfo.s2);
        params.put("s3",spInfo.s3);
        ApiClient.postApi(context, ApiEndpoints.delCartService, params, callback);
    }

    public static void getCartItems(Context context,int userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("mid","16");
        params.put("uid",userId);
        ApiClient.postApi(context, ApiEndpoints.lstCartService, params, callback);
    }



}
