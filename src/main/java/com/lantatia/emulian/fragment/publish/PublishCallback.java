/*
 * Handles the purchase publish reply and closes the progress dialog first on both paths. The reply
 * is read as a JSON object, and its wpurchaseId decides the outcome. optInt gives 0 when the field
 * is missing or not a number. On success the id is copied into purchaseInfo before the result
 * screen receives it, the cached draft is cleared and PurchaseSucEvent is posted.
 */
package com.lantatia.emulian.fragment.publish;

import com.lantatia.emulian.activity.publish.PurchaseResultActivity;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.event.PurchaseSucEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布采购的结果。返回非 0 的 wpurchaseId 才算成功：清掉草稿，打开成功页并关闭本页；
 * 否则打开失败页，本页保留以便修改后重发
 */
class PublishCallback implements ApiClient.Callback {
    final BasePurchaseFragment fragment;

    PublishCallback(BasePurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) throws JSONException {
        fragment.dismissProgress();
        int id = new JSONObject(result).optInt("wpurchaseId");
        if (id != 0) {
            AppCache.setPublishPurchaseCache(null);
            fragment.purchaseInfo.wpurchaseId = id;
            PurchaseResultActivity.start(fragment.context, fragment.purchaseInfo, true);
            EventBus.getDefault().post(new PurchaseSucEvent());
            // finish comes last, after the result screen has been started from this fragment's
            // context.
            fragment.activity.finish();
        } else {
            PurchaseResultActivity.start(fragment.context, fragment.purchaseInfo, false);
        }
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.dismissProgress();
        PurchaseResultActivity.start(fragment.context, fragment.purchaseInfo, false);
    }
}
