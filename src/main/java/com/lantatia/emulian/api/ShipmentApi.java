/*
 * Sends shipment-order and after-sale requests. Every method here adds the current user's id from
 * MainApplication.getCurrentUser(), so each one needs a current user before it is called.
 * submitShipment takes its endpoint path from the caller and converts its money strings with
 * MoneyUtils.yuanToCents; the other methods forward their values unchanged. Several methods post
 * to the same endpoints as OrderApi or AfterSaleApi, and only the set of parameters distinguishes
 * those requests.
 */
package com.lantatia.emulian.api;

import android.content.Context;
import android.text.TextUtils;

import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.MoneyUtils;

/**
 * 发货订单相关接口
 */
public class ShipmentApi {

    /**
     * 申请售后
     */
    public static void applyRefund(Context context, String reason, String amount, String note, int oid, ApiClient.Callback handler) {
        // This shares the AFTER_SALE endpoint with loadAfterSaleRecord (loadAfterSaleOrder loads
        // from one/asorder). Only the parameters sent tell the requests apart.
        RequestParams params = new RequestParams();
        // Reading userid dereferences the current user, so a missing user throws before the
        // request is built.
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("oid", oid);
        params.putString("reason", reason);
        // amount is sent as the caller's string, unlike submitShipment, which converts its fees
        // first.
        params.putString("amount", amount);
        params.putString("note", note);
        ApiClient.request(context, ApiEndpoints.AFTER_SALE, params, handler);
    }

    /**
     * 申请售后提交审核
     */
    public static void submitOrderReview(Context context, int oid, String role, String reason, String note, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("oid", oid);
        params.putString("role", role);

        params.putString("reason", reason);
        params.putString("note", note);

        // This uses the same endpoint as OrderApi.submitOrderRole, but passes the caller's reason
        // and note instead of empty strings.
        ApiClient.request(context, ApiEndpoints.ORDER_ROLE_SUBMIT, params, handler);
    }

    /**
     * 加载售后单
     */
    public static void loadAfterSaleOrder(Context context, int asoId, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        // asoId is an int here, while AfterSaleApi takes it as a String, so callers convert as
        // needed.
        params.putInt("asoId", asoId);

        ApiClient.request(context, ApiEndpoints.oneAsorderService, params, handler);
    }

    /**
     * 指派订单
     */
    public static void setOrderUserRole(Context context, int oid, String userType, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("oid", oid);

        params.putString("userType", userType);

        // This request goes to ORDER_AFTER_SALES, not ORDER_ASSIGN. assignOrderUser below sends
        // the same keys to ORDER_ASSIGN.
        ApiClient.request(context, ApiEndpoints.ORDER_AFTER_SALES, params, handler);
    }

    /**
     * 提交物流信息
     *
     * @param apiPath    提交到的接口地址
     * @param stockupNum 装车单号
     * @param logisFee   物流费用，以元传入，转换后提交
     * @param expressFee 为空时不提交
     * @param imageBean  为空时不提交图片
     */
    public static void submitShipment(String apiPath, Context context, int oid, String stockupNum, String logisFee,
                                      String driverName, String driverMob, String carNum, String expressFee, ImageBean imageBean, ApiClient.Callback handler) {
        // Because the caller chooses apiPath, the same shipment field set can be posted to
        // different endpoints.
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("oid", oid);
        params.putString("stockupNumber", stockupNum);

        // logisFee is converted with no empty check, unlike expressFee, so whatever string arrives
        // goes straight to yuanToCents.
        params.putLong("amount", MoneyUtils.yuanToCents(logisFee));

        params.putString("expressDriverName", driverName);
        params.putString("expressMobile", driverMob);
        params.putString("expressCarNum", carNum);
        // When expressFee is null or empty, the key is left out entirely rather than sent as zero.
        if (!TextUtils.isEmpty(expressFee)) {
            params.putLong("expressFee", MoneyUtils.yuanToCents(expressFee));
        }

        if (imageBean != null) {
            // The loop runs to pidArray.size() but reads fileurlArray, so fileurlArray needs at
            // least that many entries or get(i) throws. Keys start at 1, so three images produce
            // thumb1, thumb2 and thumb3.
            for (int i = 0; i < imageBean.pidArray.size(); i++) {
                params.putString("thumb" + (i + 1), imageBean.fileurlArray.get(i));
            }
        }
        ApiClient.request(context, apiPath, params, handler);
    }

    /**
     * 加载订单详情
     */
    public static void loadOrderDetail(Context context, int oid, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("oid", oid);
        ApiClient.request(context, ApiEndpoints.ORDER_DETAIL, params, handler);
    }

    /**
     * 指派订单
     */
    public static void assignOrderUser(Context context, int oid, String role, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("oid", oid);
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putString("userType", role);
        // The role argument is sent under the key "userType", which matches
        // OrderApi.setOrderUserType for the same endpoint.
        ApiClient.request(context, ApiEndpoints.ORDER_ASSIGN, params, handler);
    }

    //发货订单列表

    /**
     * 加载订单列表(发货订单)
     */
    public static void loadUserOrders(Context context, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        // No orderType is sent, so this request differs from OrderApi.loadFastOrders on the same
        // endpoint.
        ApiClient.request(context, ApiEndpoints.ORDER_LIST, params, handler);
    }

    //订单流程

    /**
     * 订单状态流程
     */
    public static void loadOrderStatus(Context context, int oid, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("oid", oid);
        ApiClient.request(context, ApiEndpoints.ORDER_STATUS, params, handler);
    }

    /**
     * 加载售后记录
     */
    public static void loadAfterSaleRecord(Context context, int asoId, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("asoId", asoId);
        // Only userId and asoId are sent here, while applyRefund sends oid with reason, amount and
        // note.
        ApiClient.request(context, ApiEndpoints.AFTER_SALE, params, handler);
    }

    /**
     * This sends the same userId and oid pair as loadOrderDetail, loadOrderStatus and
     * loadOrderPayment; only the endpoint differs.
     */
    public static void loadOrderLogistics(Context context, int oid, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("oid", oid);
        ApiClient.request(context, ApiEndpoints.ORDER_LOGISTICS, params, handler);

    }

    /**
     * 加载订单的付款信息
     */
    public static void loadOrderPayment(Context context, int oid, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putInt("oid", oid);
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        ApiClient.request(context, ApiEndpoints.ORDER_PAYMENT, params, handler);
    }

    /**
     * 退货: the buyer returns the order; the answer is "true" when accepted.
     */
    public static void refundOrder(Context context, int oid, ApiClient.Callback handler) {
        // Only userId and oid are sent, with no reason, amount or note, unlike applyRefund.
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("oid", oid);
        ApiClient.request(context, ApiEndpoints.orefundOrderService, params, handler);
    }
}
