/*
 * Requests the voucher list through the legacy action "voucherList", sending the user id as text,
 * e.g. 42 becomes "42".
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiClient.Callback;
import com.lantatia.emulian.net.RequestParams;

public class VoucherApi {
    public static void getVoucherList(Context context, int userId, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("action", "voucherList");
        params.putString("id_customer", "" + userId);
        ApiClient.postLegacy(context, params, callback);
    }
}
