/*
 * Fills the three license image slots from the company authorization response.
 */
package com.lantatia.emulian.fragment.credit;

import com.lantatia.emulian.bean.AuthCompInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 企业客户的营业执照取自公司认证，显示在三个执照图片位
 */
class CompanyAuthCallback implements ApiClient.Callback {
    final ApplyDatumFragment fragment;

    CompanyAuthCallback(ApplyDatumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        AuthCompInfo info = GsonProvider.getGson().fromJson(result, AuthCompInfo.class);
        // A null parse leaves the slots unchanged. onFail is silent as well, and no progress
        // indicator is dismissed in this callback.
        if (info == null) {
            return;
        }
        fragment.licenseImg1.setImage(info.image1);
        fragment.licenseImg2.setImage(info.image2);
        fragment.licenseImg3.setImage(info.image3);
    }

    @Override
    public void onFail(String errorInfo) {
    }
}
