/*
 * Takes the real-name authorization response and fills the personal page. The name and ID number
 * hints come from it, the mobile hint comes from the logged-in user, and three image views show
 * its photos.
 */
package com.lantatia.emulian.fragment.credit;

import com.lantatia.emulian.bean.AuthTNInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 实名认证信息：作为姓名、手机、身份证的提示文字，并显示三张证件照（只读）
 */
class TrueNameCallback implements ApiClient.Callback {
    final ApplyUserFragment fragment;

    TrueNameCallback(ApplyUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        AuthTNInfo info = GsonProvider.getGson().fromJson(result, AuthTNInfo.class);
        // A null parse leaves every field without hints, the same as a failure.
        if (info == null) {
            return;
        }
        // Only hints are set, so the fields' own text stays empty.
        fragment.nameEt.setHint(info.truename);
        fragment.mobileEt.setHint(MainApplication.getCurrentUser().mobile);
        fragment.idCardEt.setHint(info.certificateNum);
        fragment.img1.setImage(info.image1);
        fragment.img2.setImage(info.image2);
        fragment.img3.setImage(info.image3);
    }

    // On failure the fields get no hints.
    @Override
    public void onFail(String errorInfo) {
    }
}
