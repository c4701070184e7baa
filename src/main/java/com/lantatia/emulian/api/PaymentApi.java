package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.net.RequestParams;

/**
 * 支付订单接口
 */
public class PaymentApi {

    /**
     * 支付订单
     */
    public static void payOrder(Context context, String totalFee, int orderId, String products, ApiClient.Callback handler) {
        // Uses ApiClient.sendApiRequest with GET on ApiClient.payUrl instead of an ApiEndpoints path.
        // totalFee is passed through unconverted.
        RequestParams params = new RequestParams();

        params.putString("total_fee", totalFee);
        // The id is sent as its decimal string; for example, 42 becomes "42".
        params.putString("id_order", orderId + "");
        params.putString("products", products);

        ApiClient.sendApiRequest(context, params, ApiClient.payUrl, ApiClient.RequestMethod.GET, "", handler);
    }

}
