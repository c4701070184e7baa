/*
 * Requests banner data by tagging each request with "mid" "1" and a type string. The static fields
 * hold the type values that callers pass as type.
 */
package com.lantatia.emulian.api;

import android.content.Context;
import android.text.TextUtils;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

/**
 * Banner相关接口
 */
public class BannerApi {

    /**
     * These fields are public and not final, so any code can reassign them and change what later
     * requests send.
     */
    public static String slideType = "slide";
    public static String newsSlideType = "newsSlide";
    public static String homeBannerType = "homeBanner";
    public static String wpagencyBannerType = "wpagencyBanner";
    public static String popupBannerType = "popupBanner";

    /**
     * 加载Banner
     * @param type 类型
     * @param version 版本号，为空时使用"3.4"
     */
    public static void loadBanners(Context context, String type, String version, ApiClient.Callback handler) {
        RequestParams param = new RequestParams();
        param.putString("mid", "1");
        param.putString("type", type);
        // TextUtils.isEmpty treats null and "" the same way, so loadBanners(ctx, homeBannerType,
        // null, cb) sends v=3.4.
        if (TextUtils.isEmpty(version))  {
            param.putString("v", "3.4");
        } else {
            param.putString("v", version);
        }
        ApiClient.request(context, ApiEndpoints.BANNER_LIST, param, handler);
    }

    /**
     * 加载Banner内容
     */
    public static void loadBannerItems(Context context, String type, ApiClient.Callback handler) {
        // Unlike loadBanners, this request carries no "v" key at all.
        RequestParams param = new RequestParams();
        param.putString("mid", "1");
        param.putString("type", type);
        ApiClient.request(context, ApiEndpoints.BANNER_ITEMS, param, handler);
    }


}
