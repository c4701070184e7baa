/*
 * Wraps the after-sale record endpoints. Each method puts its String arguments into RequestParams
 * under fixed keys and hands them to ApiClient.request with the matching ApiEndpoints constant,
 * and the outcome arrives through the callback. No method here adds "mid" or the current user id,
 * so the caller's asoId or oid is the only identifier sent. Amounts and ids are forwarded as
 * strings without conversion, so the caller must supply them in the format the endpoint expects.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

/**
 * 售后单相关接口
 */
public class AfterSaleApi {
    /**
     * 提交售后单原因
     */
    public static void submitAfterSaleRecord(Context context, String role, String reason, String asoId, String note,
                                             ApiClient.Callback handler) {
        // This method and applyAfterSaleRefund both send reason and note for an asoId. This one
        // adds role, applyAfterSaleRefund adds amount, and each posts to a different endpoint.
        RequestParams params = new RequestParams();
        params.putString("role", role);
        params.putString("reason", reason);
        params.putString("asoId", asoId);
        params.putString("note", note);
        ApiClient.request(context, ApiEndpoints.AFTER_SALE_SUBMIT, params, handler);
    }

    /**
     * 加载售后单的所有明细
     *
     * @param asoId   售后单的id
     */
    public static void loadAfterSaleDetail(Context context, String asoId, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putString("asoId", asoId);
        ApiClient.request(context, ApiEndpoints.AFTER_SALE_DETAIL, params, handler);
    }

    /**
     * 取消已申请的售后
     */
    public static void cancelAfterSale(Context context, String asoId, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putString("asoId", asoId);
        ApiClient.request(context, ApiEndpoints.AFTER_SALE_CANCEL, params, handler);
    }

    /**
     * 加载订单的售后单的集合
     */
    public static void loadOrderAfterSale(Context context, String oid, String userType, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putString("oid", oid);
        // ShipmentApi.setOrderUserRole posts the same oid and userType keys, plus userId, to this
        // same ORDER_AFTER_SALES endpoint.
        params.putString("userType", userType);
        ApiClient.request(context, ApiEndpoints.ORDER_AFTER_SALES, params, handler);
    }

    /**
     * 加载售后原因列表
     */
    public static void loadAfterSaleReasons(Context context, String reasonType, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putString("reasonType", reasonType);
        ApiClient.request(context, ApiEndpoints.AFTER_SALE_REASONS, params, handler);
    }

    //售后申请单

    /**
     * 提交售后单申请
     */
    public static void applyAfterSaleRefund(Context context, String asoId, String amount, String reason, String note, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putString("asoId", asoId);
        // amount is forwarded as given, whereas ShipmentApi.submitShipment converts its fees with
        // MoneyUtils.yuanToCents before sending.
        params.putString("amount", amount);
        params.putString("note", note);
        params.putString("reason", reason);
        ApiClient.request(context, ApiEndpoints.AFTER_SALE_APPLY, params, handler);
    }

    /**
     * 加载售后单列表
     */
    public static void loadAfterSaleByRole(Context context, String asoId, String role, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putString("asoId", asoId);
        // The request is filtered by both asoId and role, so the same asoId with a different role
        // is a separate query.
        params.putString("role", role);
        ApiClient.request(context, ApiEndpoints.AFTER_SALE_ROLE, params, handler);
    }

}
