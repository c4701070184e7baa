/*
 * Handles one upload response for the datum page. After dismissing progress, it parses an
 * ImageBean, and on success slotOf maps the request code given at construction to one of eight
 * image views. That view then shows the first returned URL.
 */
package com.lantatia.emulian.fragment.credit;

import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.EditImageView;

/**
 * 图片上传结果：返回的第一个地址显示在请求码对应的图片位
 */
class ImageUploadCallback implements ApiClient.Callback {
    final ApplyDatumFragment fragment;
    /**
     * The request code of the image request that led to this upload, matched against
     * ApplyDatumFragment's REQUEST_ constants.
     */
    final int type;

    ImageUploadCallback(ApplyDatumFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onSuccess(String result) {
        fragment.dismissProgress();
        ImageBean bean = GsonProvider.getGson().fromJson(result, ImageBean.class);
        // A null body, a missing array or an empty array is reported as failure, so get(0) is
        // reached only when an element is present.
        if (bean == null || bean.fileurlArray == null || bean.fileurlArray.isEmpty()) {
            fragment.showToast("图片上传失败，请重试");
            return;
        }
        EditImageView slot = slotOf(type);
        // A code with no slot drops the uploaded URL without any message.
        if (slot != null) {
            slot.setImage(bean.fileurlArray.get(0));
        }
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.dismissProgress();
        fragment.showToast(errorInfo);
    }

    /**
     * Adding an image slot to ApplyDatumFragment needs a matching case here, or its uploads land
     * nowhere.
     */
    private EditImageView slotOf(int requestCode) {
        switch (requestCode) {
            case ApplyDatumFragment.REQUEST_LICENSE_1:
                return fragment.licenseImg1;
            case ApplyDatumFragment.REQUEST_LICENSE_2:
                return fragment.licenseImg2;
            case ApplyDatumFragment.REQUEST_LICENSE_3:
                return fragment.licenseImg3;
            case ApplyDatumFragment.REQUEST_BANK_FRONT:
                return fragment.bankFrontImg;
            case ApplyDatumFragment.REQUEST_BANK_BACK:
                return fragment.bankBackImg;
            case ApplyDatumFragment.REQUEST_PLACE:
                return fragment.placeImg;
            case ApplyDatumFragment.REQUEST_CONTRACT:
                return fragment.contractImg;
            case ApplyDatumFragment.REQUEST_OTHER:
                return fragment.otherImg;
            default:
                return null;
        }
    }
}
