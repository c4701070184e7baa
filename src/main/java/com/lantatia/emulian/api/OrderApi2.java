/*
 * Client calls for wholesale ordering: deal and shipping types, cart maintenance, order creation,
 * the order lifecycle (pay, offer, stock up, send, comment, cancel), coupons, deposits and ads.
 * Each method fills a RequestParams and forwards it to ApiClient.getApi or postApi with an
 * ApiEndpoints path and the caller's callback. Many calls read the user id from
 * AppCache.getUserInfo(), so user info must be cached before they run. Order-lifecycle calls
 * instead take a username and send the fixed mid "2". Optional values are left out of the request
 * when an int equals -1 or a string is null (or empty, where TextUtils.isEmpty is used).
 */
package com.lantatia.emulian.api;

import android.content.Context;
import android.text.TextUtils;

import com.lantatia.emulian.bean.CouponInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.MoneyUtils;

public class OrderApi2 {
    /**
     * Public and not final, so any code can change this default page size for every later reader.
     */
    public static int pageSize     =  10; // 默认分页大小
    /**
     * Status filter values; statusAll, statusSettle and statusLast hold the same strings as the
     * PAY_TYPE constants below.
     */
    public static String statusAll = "all"; // 状态：所有
    public static String statusSettle = "settle"; // 状态：已结算
    public static String statusLast = "last";
    /**
     * payOrder's opt: the whole price, the deposit (earnest) or the rest; the same values as statusAll,
     * statusSettle and statusLast.
     */
    public static final String PAY_TYPE_ALL = "all";
    public static final String PAY_TYPE_EARNEST = "settle";
    public static final String PAY_TYPE_REST = "last";

    //获取购买意图列表
    public static void listDealTypes(Context context, ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        // The user id comes from the cached user info, not from a parameter.
        params.putInt("userId", AppCache.getUserInfo().userid);
        ApiClient.getApi(context, ApiEndpoints.dealtypeWorderService, params, callback);
    }

    //获取收货方式列表
    public static void listShippingTypes(Context context, ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        params.putInt("userId", AppCache.getUserInfo().userid);
        ApiClient.getApi(context, ApiEndpoints.shippingtypeWorderService, params, callback);
    }

    //添加批发下单
    public static void createWorder(Context context, int wgoodsId,int catId, int buyerId,
                                    int sellerId,String addrId, String requireQuantity,int wpurchaseId,
                                    String depositAmount,String amount,int payType,String cartWGoodsId,
                                    String shippingType,CouponInfo couponInfo, ApiClient.Callback callback) {
        // Creates a wholesale order. The money field amount arrives as a yuan string and is sent
        // converted. Purchase id, coupon, cart ids and shipping type are included only when
        // present.
        RequestParams params=new RequestParams();
        params.putInt("wgoodsId", wgoodsId);
        params.putInt("catId", catId);
        params.putInt("buyerId", buyerId);
        params.putInt("sellerId", sellerId);
        params.put("addrId", addrId);
        params.put("requireQuantity", requireQuantity);
        // Pay type 1 overrides the caller's deposit. For example, payType 1 with depositAmount
        // "50" sends "0", while any other payType sends "50".
        params.put("depositAmount", payType == 1 ? "0" : depositAmount);
        params.putInt("wPayType", payType);
        // amount is converted with MoneyUtils.yuanToCents and sent as a long. Only this field is
        // converted; depositAmount and discountAmount go as given.
        params.putLong("amount", MoneyUtils.yuanToCents(amount));
        // -1 marks an order placed without a purchase id, so the key is omitted instead of being
        // sent as -1.
        if (wpurchaseId != -1) {
            params.putInt("wpurchaseId", wpurchaseId);
        }
        if (couponInfo != null) {
            params.put("discountAmount", couponInfo.amount);
        }
        // TextUtils.isEmpty is true for both null and "", so either value leaves cartWGoodsId and
        // shippingType out.
        if (!TextUtils.isEmpty(cartWGoodsId)) {
            params.put("cartWGoodsId", cartWGoodsId);
        }
        if (!TextUtils.isEmpty(shippingType)) {
            params.put("shippingType", shippingType);
        }

        ApiClient.getApi(context, ApiEndpoints.addWorderService, params, callback);
    }


    //购物车列表
    public static void listCart(Context context, ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        params.putInt("userId", AppCache.getUserInfo().userid);
        ApiClient.getApi(context, ApiEndpoints.oneCartService, params, callback);
    }

    //添加到购物车
    public static void addCartWgoods(Context context, int catId,int wgoodsId, String quantity,ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        params.putInt("userId", AppCache.getUserInfo().userid);
        // catId and wgoodsId are sent as strings here, while inCartWgoods sends the same keys with
        // putInt. quantity is forwarded as text without any check.
        params.put("catId", String.valueOf(catId));
        params.put("wgoodsId", String.valueOf(wgoodsId));
        params.put("quantity", quantity);
        ApiClient.getApi(context, ApiEndpoints.addCartwgoodsService, params, callback);
    }

    //修改购物车产品数量
    public static void updateCartWgoods(Context context, int id_cart_wgoods,String quantity,ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        params.putInt("userId", AppCache.getUserInfo().userid);
        // id_cart_wgoods names one cart row, and quantity replaces its current count.
        params.put("id_cart_wgoods", String.valueOf(id_cart_wgoods));
        params.put("quantity", quantity);
        ApiClient.getApi(context, ApiEndpoints.updCartwgoodsService, params, callback);
    }

    //删除购物车产品
    public static void deleteCartWgoods(Context context, int id_cart_wgoods,ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        params.putInt("userId", AppCache.getUserInfo().userid);
        params.put("id_cart_wgoods", String.valueOf(id_cart_wgoods));
        ApiClient.getApi(context, ApiEndpoints.delCartwgoodsService, params, callback);
    }

    //从购物车获取预览结算
    public static void preorderCartWgoods(Context context, String cartWGoodsIdLst,ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        params.putInt("userId", AppCache.getUserInfo().userid);
        // The list of cart ids travels as one string, so its separator format is set by the
        // caller.
        params.put("cartWGoodsIdLst", cartWGoodsIdLst);
        ApiClient.getApi(context, ApiEndpoints.preordersCartwgoodsService, params, callback);
    }

    //批量入购物车
    public static void inCartWgoods(Context context, int catId, int wgoodsId,ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        params.putInt("userId", AppCache.getUserInfo().userid);
        params.putInt("catId", catId);
        params.putInt("wgoodsId", wgoodsId);
        ApiClient.getApi(context, ApiEndpoints.incartWgoodsService, params, callback);
    }

    //快速下单
    public static void fastAddWorder(Context context, RequestParams params, ApiClient.Callback callback) {

        // Sends the caller-built params unchanged, as a POST. No userId is added here, so the
        // caller must supply every field.
        ApiClient.postApi(context, ApiEndpoints.fastaddWorderService, params, callback);
    }

    //添加订单
    public static void addOrder(Context context, String username, int buyid, int sellid, String sellername,String sellerphone,int addrid,String buyerdetail, ApiClient.Callback callback) {
        // Uses mid "16", unlike the other order calls, which use "2".
        RequestParams params=new RequestParams();
        params.put("mid", "16");
        params.put("username", username);
        // buyid and sellid are omitted when -1, but addrid is always sent, even if it is -1.
        if (buyid != -1) {
            params.putInt("buyid", buyid);
        }
        if (sellid != -1) {
            params.putInt("sellid", sellid);
        }
        params.put("seller_name", sellername);
        params.put("seller_phone", sellerphone);
        params.putInt("addrid", addrid);
        params.put("buyer_detail", buyerdetail);
        ApiClient.getApi(context, ApiEndpoints.addOrderService, params, callback);
    }


    /**
     * 查询订单详情
     */
    public static void getOneOrder(Context context, String username, int id, ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        params.put("mid","2");
        params.put("username", username);
        params.putInt("id", id);
        ApiClient.getApi(context, ApiEndpoints.oneOrderService, params, callback);
    }

    /**
     * 支付订单
     *
     * @param payword 支付密码
     */
    public static void payOrder(Context context, String username, int id, String opt, String payword, int expxressbuyer, String expressbuyername ,String  expressbuyermobile,ApiClient.Callback callback) {
        // opt is expected to be one of the PAY_TYPE constants and is sent as given.
        RequestParams params=new RequestParams();
        params.put("mid","2");
        params.put("username", username);
        params.putInt("id", id);
        params.put("opt", opt);
        params.put("payword", payword);
        // -1 leaves express_buyer out.
        if (expxressbuyer != -1) {
            params.putInt("express_buyer", expxressbuyer);
        }
        // Only null skips these fields; an empty string is still sent.
        if (expressbuyername != null) {
            params.put("express_buyer_name", expressbuyername);
        }
        if (expressbuyermobile != null) {
            params.put("express_buyer_mobile", expressbuyermobile);
        }
        ApiClient.getApi(context, ApiEndpoints.opaymentOrderService, params, callback);
    }

    /**
     * 买家交易完成，交易结束
     */
    public static void commentOrder(Context context, String username, int id, int buyer_star, String buyer_comment, ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        params.put("mid","2");
        params.put("username", username);
        params.putInt("id", id);
        // The rating argument buyer_star is sent under the key "star".
        params.putInt("star", buyer_star);
        params.put("buyer_comment", buyer_comment);
        ApiClient.getApi(context, ApiEndpoints.ocommentOrderService, params, callback);
    }

    /**
     * 卖家取消订单
     */
    public static void cancelOrder(Context context, String username, int id, ApiClient.Callback callback) {
        // Identifies the order only by username and id; no reason is sent.
        RequestParams params=new RequestParams();
        params.put("mid","2");
        params.put("username", username);
        params.putInt("id", id);
        ApiClient.getApi(context, ApiEndpoints.ocancelOrderService, params, callback);
    }

    /**
     * 获取快速订单列表
     */
    public static void listFastOrders(Context context,ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        params.putInt("userId", AppCache.getUserInfo().userid);
        // The fixed orderType "FAST" limits the list to fast orders for the cached user.
        params.put("orderType", "FAST");
        ApiClient.getApi(context, ApiEndpoints.lstnumWorderAltService, params, callback);
    }

    /**
     * 卖家报价确认单
     * imgs 确认单截图 (seller_price_img)
     * express_default_opt_admin  payment_settle
     * price_offer 报价
     * growth price_settle
     * quantity 快递费 (express_price)
     */
    public static void offerOrder(Context context, String username, int id, String imgs,
                                  int express_default_opt_admin, int price_offer,final int growth,int quantity,  ApiClient.Callback callback) {
        // Posted rather than fetched. express_pay_after is always sent as 1, whatever the other
        // arguments are.
        RequestParams params=new RequestParams();
        params.put("mid","2");
        params.put("username", username);
        params.putInt("id", id);
        params.put("seller_price_img", imgs);
        params.putInt("payment_settle", express_default_opt_admin);
        params.putInt("price_offer", price_offer);
        params.putInt("price_settle", growth);
        params.putInt("express_price", quantity);
        params.putInt("express_pay_after", 1);
        ApiClient.postApi(context, ApiEndpoints.offerOrderService, params, callback);
    }

    /**
     * 卖家发货(发货方式：卖家发货)
     */
    public static void sendOrder(Context context, String username, int id, String sendimgs, String expressbuyername ,String expressbuyermobile,ApiClient.Callback callback) {
        // The buyer-named arguments fill the express_name and express_mobile keys. Each is skipped
        // only when null, and send_img is always included.
        RequestParams params=new RequestParams();
        params.put("mid","2");
        params.put("username", username);
        params.putInt("id", id);
        params.put("send_img", sendimgs);
        if (expressbuyername != null) {
            params.put("express_name", expressbuyername);
        }
        if (expressbuyermobile != null) {
            params.put("express_mobile", expressbuyermobile);
        }
        ApiClient.postApi(context, ApiEndpoints.osendOrderService, params, callback);
    }

    /**
     * 卖家备货(发货方式：卖家发货)
     */
    public static void stockupOrder(Context context, String username, int id, String stockupimgs, ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        params.put("mid","2");
        params.put("username", username);
        params.putInt("id", id);
        params.put("stockup_img", stockupimgs);
        // stockup_status is always 1, so this call can only mark an order as stocked up, never
        // undo it.
        params.putInt("stockup_status", 1);
        ApiClient.postApi(context, ApiEndpoints.ostockupOrderService, params, callback);
    }

    /**
     * 获取优惠券列表
     */
    public static void listCoupons(Context context,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        // status is fixed at 0, and no user id is added, so the coupon owner is not set by this
        // call.
        params.putInt("status",0);
        ApiClient.getApi(context,ApiEndpoints.lstCouponService,params,callback);
    }

    /**
     * 定金支付列表
     * @param catId 分类编号
     * @param wgoodsId 商品编号
     */
    public static void depositList(Context context,int catId,int wgoodsId,ApiClient.Callback callback){
        // Deposit options are looked up by category and goods id alone.
        RequestParams params = new RequestParams();
        params.putInt("catId",catId);
        params.putInt("wgoodsId",wgoodsId);
        ApiClient.getApi(context,ApiEndpoints.depositelstWorderService,params,callback);
    }

    /**
     * 获取广告列表
     */
    public static void listAdsense(Context context,int sellerId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        // Ads are filtered by the given seller id only.
        params.putInt("sellerId",sellerId);
        ApiClient.getApi(context,ApiEndpoints.lstAdsenseService,params,callback);
    }

    /**
     * 更新优惠券状态
     */
    public static void updateCoupon(Context context,String itemid,int oid,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        // itemid is sent as text and oid as an int, tying a coupon to an order id.
        params.put("itemid",itemid);
        params.putInt("oid",oid);
        ApiClient.getApi(context,ApiEndpoints.updCouponService,params,callback);
    }

    /**
     * 快速下单的商品信息: the goods' seller (userId), title, price, specs and allowed pay types.
     */
    public static void getFastInfo(Context context, int catId, int wgoodsId, ApiClient.Callback callback) {
        // Uses the same catId and wgoodsId pair as depositList and inCartWgoods to pick the goods.
        RequestParams params = new RequestParams();
        params.putInt("catId", catId);
        params.putInt("wgoodsId", wgoodsId);
        ApiClient.getApi(context, ApiEndpoints.fastinfoWorderService, params, callback);
    }
}
