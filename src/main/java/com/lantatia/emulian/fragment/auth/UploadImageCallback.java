/*
 * Handles one image upload response for the slot chosen by index into the fragment's imageViews
 * array; the progress indicator is dismissed first in both outcomes.
 */
package com.lantatia.emulian.fragment.auth;

import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 图片上传结果：把返回的第一个地址显示在对应的图片位（0 到 2）
 */
class UploadImageCallback implements ApiClient.Callback {
    final BaseAuthFragment fragment;
    final int index;

    UploadImageCallback(BaseAuthFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onSuccess(String result) {
        fragment.dismissProgress();
        ImageBean bean = GsonProvider.getGson().fromJson(result, ImageBean.class);
        // A null body, a missing array or an empty array all count as failure, so get(0) below
        // always has an element.
        if (bean == null || bean.fileurlArray == null || bean.fileurlArray.isEmpty()) {
            fragment.showToast("图片上传失败，请重试");
            return;
        }
        fragment.imageViews[index].setImage(bean.fileurlArray.get(0));
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.dismissProgress();
        fragment.showToast(errorInfo);
    }
}
