/*
 * Handles the account info answer for whichever of the two fragments it was built with. On success
 * it parses and stores the info, then refreshes that fragment's views; on failure it does nothing.
 */
package com.lantatia.emulian.fragment;

import com.lantatia.emulian.bean.AccountInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 账户信息：保存后刷新头部（MeBOFragment）或金额（MeFragment）。失败时保留原来的 accountInfo
 */
class AccountInfoCallback implements ApiClient.Callback {
    /**
     * Exactly one of these is set, by the constructor used. onSuccess checks boFragment first and
     * otherwise expects meFragment.
     */
    MeBOFragment boFragment;
    MeFragment meFragment;

    AccountInfoCallback(MeBOFragment fragment) {
        this.boFragment = fragment;
    }

    AccountInfoCallback(MeFragment fragment) {
        this.meFragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        AccountInfo info = GsonProvider.getGson().fromJson(result, AccountInfo.class);
        if (boFragment != null) {
            boFragment.accountInfo = info;
            // Also reloads the collection and publish counts.
            boFragment.refreshAccountInfo();
        } else {
            meFragment.accountInfo = info;
            meFragment.refreshAccountViews();
        }
    }

    @Override
    public void onFail(String errorInfo) {
    }
}
