/*
 * Takes the company name from the answer. When the name and the current user both exist, it stores
 * the name on that user, saves the user and redraws MeFragment's header.
 */
package com.lantatia.emulian.fragment;

import android.text.TextUtils;

import com.lantatia.emulian.bean.CompanyInfo;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 公司信息：公司名不为空时写回当前用户并刷新头部
 */
class CompanyInfoCallback implements ApiClient.Callback {
    final MeFragment fragment;

    CompanyInfoCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        CompanyInfo info = GsonProvider.getGson().fromJson(result, CompanyInfo.class);
        User user = MainApplication.getCurrentUser();
        // Nothing is written when the name is empty or no user is logged in, so this path never
        // blanks an existing company name.
        if (info == null || TextUtils.isEmpty(info.company) || user == null) {
            return;
        }
        user.company = info.company;
        // The user is saved before the header is redrawn, so the redraw reads the updated user.
        MainApplication.saveCurrentUser();
        fragment.refreshUserHeader();
    }

    @Override
    public void onFail(String errorInfo) {
        // A failure shows the error text as a toast and changes nothing else.
        fragment.showToast(errorInfo);
    }
}
