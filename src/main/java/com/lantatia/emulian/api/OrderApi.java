/*
 * Sends order actions to the server. Each method builds RequestParams and passes them to
 * ApiClient.request, and the result reaches the caller only through the callback. Most methods
 * first add the current user's id from MainApplication.getCurrentUser(); closeOrder,
 * updateGoodsPrice and updateOrderAmount do not. Because that user is dereferenced directly, the
 * methods that read it throw NullPointerException when no user is set, and no request is sent.
 * Prices and amounts are longs sent without conversion.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;

/**
 * 订单相关接口
 */
public class OrderApi {

    /**
     * 确认、拒绝订单
     */
    public static void submitOrderRole(Context context, int oid, String role, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        // The user id is read on every call, so a user change between calls is reflected in the
        // next request.
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("oid", oid);
        params.putString("role", role);

        // ShipmentApi.submitOrderReview posts to the same ORDER_ROLE_SUBMIT endpoint with
        // caller-supplied values. This method always sends empty reason and note strings.
        params.putString("reason", "");
        params.putString("note", "");

        ApiClient.request(context, ApiEndpoints.ORDER_ROLE_SUBMIT, params, handler);
    }

    /**
     * 确认订单
     */
    public static void confirmOrder(Context context, int oid, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("oid", oid);
        // Only userId and oid are sent, with no role, to a separate confirm endpoint.
        ApiClient.request(context, ApiEndpoints.confirmWorderAltService, params, handler);
    }

    /**
     * 关闭订单
     */
    public static void closeOrder(Context context, int oid, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("oid", oid);
        ApiClient.request(context, ApiEndpoints.ORDER_CLOSE, params, handler);
    }

    /**
     * 指派订单
     */
    public static void setOrderUserType(Context context, int oid, String userType, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("oid", oid);
        // ShipmentApi.assignOrderUser sends the same three keys to the same ORDER_ASSIGN endpoint,
        // so the two requests are equivalent.
        params.putString("userType", userType);
        ApiClient.request(context, ApiEndpoints.ORDER_ASSIGN, params, handler);
    }

    //快采订单

    /**
     * 加载快采订单
     */
    public static void loadFastOrders(Context context, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        // The "FAST" orderType is the only thing that separates this request from
        // ShipmentApi.loadUserOrders, which uses the same ORDER_LIST endpoint.
        params.putString("orderType", "FAST");
        ApiClient.request(context, ApiEndpoints.ORDER_LIST, params, handler);
    }

    /**
     * The keys use snake_case, and wgoodsPrice is sent as the raw long with no yuan-to-cents step,
     * so the caller must already hold it in the endpoint's unit.
     */
    public static void updateGoodsPrice(Context context, int idWoder, int idWoderWgoods, long wgoodsPrice, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("id_worder", idWoder);
        params.putInt("id_worder_wgoods", idWoderWgoods);
        params.putLong("wgoods_price", wgoodsPrice);
        ApiClient.request(context, ApiEndpoints.GOODS_PRICE_UPDATE, params, handler);
    }

    public static void updateOrderAmount(Context context, int oid, long orderAmount, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("oid", oid);
        // orderAmount is also passed unconverted, and no userId is attached to this request.
        params.putLong("orderAmount", orderAmount);
        ApiClient.request(context, ApiEndpoints.ORDER_AMOUNT_UPDATE, params, handler);
    }

    /**
     * 更新订单状态: sets the order's status (with an optional reason and note); the answer is the outcome.
     */
    public static void changeOrderStatus(Context context, int oid, String orderStatus, String reason, String note, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("oid", oid);
        params.putString("orderStatus", orderStatus);
        // reason and note are forwarded exactly as the caller gives them.
        params.putString("reason", reason);
        params.putString("note", note);
        ApiClient.request(context, ApiEndpoints.updWorderService, params, handler);
    }
}
