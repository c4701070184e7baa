package com.lantatia.emulian.action;

import android.content.Context;

/**
 * 我的->我的店铺：打开用户的店铺主页（H5），与路由 ActionItem.KEY_HOMEPAGE 相同。
 */
public class HomepageAction {

    /**
     * 已登录时按 userid 取店铺编号后打开 WOOD_GOODS_URL 页面（context 须为 BaseActivity），未登录时打开登录页。
     */
    public static void open(Context context, int userid) {
        ActionRouter.openUserWebPage(context, userid);
    }
}
