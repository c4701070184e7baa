/*
 * Handles the image upload reply for the load-pack form. The progress dialog is closed first on
 * every path. The parsed ImageBean goes to submitLoadPack only when it and its pidArray are
 * non-null. Otherwise, or when the request fails, the failure string is shown and nothing is
 * submitted.
 */
package com.lantatia.emulian.fragment.order;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 物流图片上传结果：成功后带着图片提交装车信息，没有图片编号时按失败处理
 */
class ImageUploadCallback implements ApiClient.Callback {
    final LoadPackFragment fragment;

    ImageUploadCallback(LoadPackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        fragment.dismissProgress();
        ImageBean bean = GsonProvider.getGson().fromJson(result, ImageBean.class);
        if (bean == null || bean.pidArray == null) {
            fragment.showToast(fragment.getString(R.string.order_dialog_failure));
        } else {
            fragment.submitLoadPack(bean);
        }
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.dismissProgress();
        fragment.showToast(fragment.getString(R.string.order_dialog_failure));
    }
}
