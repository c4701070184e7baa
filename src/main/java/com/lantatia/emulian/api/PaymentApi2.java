/*
 * Sends two payment requests through ApiClient.getApi, one for a bank-card withdrawal and one to
 * confirm an order's payment. Each builds a new RequestParams with the same "mid" value, adds the
 * caller's strings without parsing or checks, and reports through the given callback. No state is
 * kept between calls.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

public class PaymentApi2 {

        /**
         * 提现至银行卡
         */
        public static void submitWithdrawal(Context context, String name, String amount, String bank, String mobile, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("mid", "2");
        params.put("username", name);
        params.put("amount", amount);
        params.put("bank", bank);
        params.put("mobile", mobile);
        // amount and the other fields go out exactly as the caller formatted them. Any numeric
        // check or rounding has to happen before this call.
        ApiClient.getApi(context, ApiEndpoints.addChargeService, params, callback);

    }

    /**
     * 确认订单付款结果。
     * @param order_seq_id  订单流水号
     */
    public static void confirmOrderPayment(Context context, String order_seq_id, ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("mid", "2");
        params.put("order_seq_id", order_seq_id);
        // Only the order serial id is sent, so the result is looked up by that id alone.
        ApiClient.getApi(context,ApiEndpoints.oneChargeService,params,callback);
    }


}
