/*
 * Builds request parameters for the credit and account service and hands each request to CreditApi
 * or ApiClient together with the caller's callback, which receives the result. The class keeps no
 * state of its own. Most methods read the logged-in user from MainApplication.getCurrentUser(), so
 * they need a current user to be set before they are called, or the field access throws a
 * NullPointerException. The payment method submitPayOrder flattens a POrderInfo into form fields
 * plus one JSON-encoded detail list.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.bean.POrderInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.CreditApi;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CredentialLoader {

    /**
     * Sends the current user's name and company with the fixed client_type "03". It goes through
     * CreditApi.getSignedUrl rather than CreditApi.request, so the callback gets whatever that
     * call produces for accountPath.
     */
    public static void updateAccount(Context context, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("user_name", MainApplication.getCurrentUser().username);
        params.put("business_enterprise_name", MainApplication.getCurrentUser().company);
        params.put("client_type", "03");
        CreditApi.getSignedUrl(context, ApiEndpoints.accountPath, params, callback);
    }

    /**
     * 获取应用信息
     */
    public static void getAppInfo(Context context, ApiClient.Callback callback) {
        // No parameters are sent, and this call uses the generic ApiClient.getApi instead of the
        // CreditApi channel used by the other methods here.
        RequestParams params = new RequestParams();
        ApiClient.getApi(context, ApiEndpoints.ljlappinfoLjlpayService, params, callback);
    }

    /**
     * 查询企业认证信息
     */
    public static void queryEnterprise(Context context, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // The enterprise lookup is keyed only by the current user's mobile number and sent as a
        // GET.
        params.put("phone", MainApplication.getCurrentUser().mobile);
        CreditApi.request(context, params, ApiEndpoints.enterprisequeryPath, CreditApi.HttpMethod.GET, callback);
    }

    /**
     * 查询注册信息
     */
    public static void queryRegister(Context context, ApiClient.Callback callback) {
        // Sends an empty parameter set, so the lookup depends only on what CreditApi adds itself.
        CreditApi.request(context, new RequestParams(), ApiEndpoints.registerqueryPath, CreditApi.HttpMethod.GET, callback);
    }

    /**
     * Builds a credit application for a single order. The same poid fills order_num, sub_order_num
     * and the tail of return_url. The same amountTotal value, passed through MoneyUtils.fenToYuan,
     * fills ljl_amount, sub_third_pay_amount and price, so with quantity 1 the item price equals
     * the order total.
     */
    public static void submitPayOrder(Context context, POrderInfo order, ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("phone", MainApplication.getCurrentUser().mobile);
        params.putInt("order_num", order.poid);
        // Uses a 24-hour pattern, so an order added at 3 pm is sent as 15:00:00, not 03:00:00.
        params.put("order_time", DateUtils.formatDate(order.addTime, "yyyy-MM-dd HH:mm:ss"));
        params.put("ljl_amount", MoneyUtils.fenToYuan(order.amountTotal));
        params.put("address", order.address);
        params.put("consignee", order.consignee);
        params.put("contact_phone", order.contractPhone);
        // The notify and return addresses are plain string concatenations. For example, poid 1024
        // gives a return_url that is paySuccessPageUrl followed directly by 1024, with no
        // separator added here.
        params.put("notify_url", ApiEndpoints.webGatewayUrl + ApiEndpoints.payinfoLjlpayService);
        params.put("return_url", ApiEndpoints.paySuccessPageUrl + order.poid);
        params.put("client_type", "03");
        // repayment_time is always this fixed literal, never a value taken from the order.
        params.put("repayment_time", "2001-01-01 00:00:00");//回款时间

        Map<Object, Object> detailItem = new HashMap<>();
        List<Map<Object, Object>> order_detail = new ArrayList<>();
        detailItem.put("sub_order_num", order.poid);
        detailItem.put("sub_third_pay_amount", MoneyUtils.fenToYuan(order.amountTotal));
        detailItem.put("goods_name", order.wgoodsName);
        detailItem.put("goods_num", order.wgoodsNum);
        detailItem.put("quantity", 1);
        detailItem.put("category", order.wgoodsCategory);
        detailItem.put("price", MoneyUtils.fenToYuan(order.amountTotal));
        detailItem.put("goods_state", 1);
        detailItem.put("real_quantity", 1);
        detailItem.put("unit", 3);
        order_detail.add(detailItem);
        // The one-item list is serialised with Gson into a single JSON array string, so the server
        // receives order_detail as one text field. Key order inside the object follows HashMap and
        // is not fixed.
        params.put("order_detail", GsonProvider.getGson().toJson(order_detail));
        CreditApi.request(context, params, ApiEndpoints.applyPath, CreditApi.HttpMethod.POST, callback);
    }


}
