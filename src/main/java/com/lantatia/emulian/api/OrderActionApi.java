package com.lantatia.emulian.api;

import android.content.Context;
import android.widget.Toast;

import com.lantatia.emulian.core.ApiClient;

/**
 * 售后单操作: the seller's refusal of a refund, for listeners that only want the answer text. The requests
 * are AfterSaleApi's; a failure is shown as a toast.
 */
public class OrderActionApi {

    public interface OnOperateListener {
        void onSuccess(String jsonString);
    }

    /**
     * 加载售后原因列表 of the given reason type (e.g. "SELLER_REFUSE_REFUND"); the answer is the reason list.
     */
    public static void operate(Context context, String reasonType, OnOperateListener listener) {
        AfterSaleApi.loadAfterSaleReasons(context, reasonType, wrap(context, listener));
    }

    /**
     * 提交售后单原因: the role's reason and note for the after-sale order asoId.
     */
    public static void operate(Context context, String role, String reason, String asoId, String note,
                               OnOperateListener listener) {
        AfterSaleApi.submitAfterSaleRecord(context, role, reason, asoId, note, wrap(context, listener));
    }

    private static ApiClient.Callback wrap(final Context context, final OnOperateListener listener) {
        return new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFail(String errorInfo) {
                Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
