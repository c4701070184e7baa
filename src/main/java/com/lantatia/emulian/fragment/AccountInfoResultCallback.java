package com.lantatia.emulian.fragment;

import com.lantatia.emulian.bean.AccountInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * Stores the parsed account info in the one-element array and as the fragment's account info, which
 * MeFragment.getAccountInfo returns.
 */
class AccountInfoResultCallback implements ApiClient.Callback {
    final MeFragment fragment;
    final AccountInfo[] result;

    AccountInfoResultCallback(MeFragment fragment, AccountInfo[] result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void onSuccess(String data) {
        fragment.accountInfo = result[0] = GsonProvider.getGson().fromJson(data, AccountInfo.class);
    }

    @Override
    public void onFail(String errorInfo) {
    }
}
