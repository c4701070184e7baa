package com.lantatia.emulian.fragment;

import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.GsonProvider;

/**
 * 用户详情：更新当前用户后刷新头部
 */
class UserDetailCallback implements ApiClient.Callback {
    final MeFragment fragment;

    UserDetailCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        User user = GsonProvider.getGson().fromJson(result, User.class);
        if (user == null) {
            return;
        }
        // The detail answer may omit the id; the logged-in id is kept then. setCurrentUser keeps
        // the previous token.
        if (user.userid == 0) {
            user.userid = MainApplication.getCurrentUser().userid;
        }
        MainApplication.setCurrentUser(user);
        fragment.refreshUserHeader();
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.showToast(errorInfo);
    }
}
