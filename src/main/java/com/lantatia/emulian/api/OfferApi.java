package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

public class OfferApi {
    /**
     *
     * 供应报价
     * @param context
     * @param seller        卖家账号
     * @param buyId         采购编号
     * @param sellerPriceImg 图片地址
     * @param paymentSettle  结算方式
     * @param priceOffer     报价
     * @param priceSettle    结算价格
     * @param expressPrice   快递价格
     * @param callback
     */
    public static void submitSellerOffer(Context context, String seller, int buyId,
                                         String sellerPriceImg, int paymentSettle, int priceOffer,
                                         int priceSettle, int expressPrice, ApiClient.Callback callback) {
        // seller_detail, cash_return and express_pay_after are always sent as "", 0 and 1, and
        // callers cannot change them.
        RequestParams params = new RequestParams();
        params.put("mid", "6");
        params.put("seller", seller);
        params.put("buyid", buyId);
        params.put("seller_price_img", sellerPriceImg);
        params.put("seller_detail", "");
        params.put("payment_settle", paymentSettle);
        params.put("price_offer", priceOffer);
        params.put("price_settle", priceSettle);
        params.put("cash_return", 0);
        params.put("express_price", expressPrice);
        params.put("express_pay_after", 1);
        ApiClient.postApi(context, ApiEndpoints.addPofferService, params, callback);
    }

    /**
     * 供应获取报价
     *
     * @param context
     * @param seller        卖家账号
     * @param buyId         采购编号
     * @param callback
     */
    public static void loadSellerOffer(Context context, String seller, int buyId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // The purchase number goes under buy_id here but under buyid in submitSellerOffer. Both
        // calls use mid 6 and postApi.
        params.put("mid", "6");
        params.put("seller", seller);
        params.put("buy_id", buyId);
        ApiClient.postApi(context, ApiEndpoints.lstPofferService, params, callback);
    }
}
