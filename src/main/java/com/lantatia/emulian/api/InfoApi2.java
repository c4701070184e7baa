/*
 * Builds search requests and hands each one to ApiClient.getApi with the caller's callback: a call
 * to hotqSearchService, a paged search at lstSearchService and keyword suggestions at
 * suggestSearchService. Nothing is kept between calls, and searchInfo alone reads the login state
 * from MainApplication.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;

public class InfoApi2 {
    /**
     * 获取热门搜索
     *
     * @param context
     * @param appVersion   未使用
     * @param callback
     */
    public static void checkAppVersion(Context context, int appVersion, ApiClient.Callback callback) {
        // The request carries only the fixed v=3.4, whatever number the caller passes in.
        RequestParams params = new RequestParams();
        params.put("v", "3.4");
        ApiClient.getApi(context, ApiEndpoints.hotqSearchService, params, callback);
    }

    /**
     * 获取搜索信息
     *
     * @param context
     * @param type      搜索模块类型
     * @param keyWord   关键词
     * @param pageNo    页码
     * @param pageSize  行数
     * @param callback
     */
    public static void searchInfo(Context context, int type, String keyWord, int pageNo, int pageSize, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        String searchTag = null;

        // Maps the module number to the info_type word, e.g. 6 gives "purchase"; any other type
        // leaves searchTag null, that null is what is put as info_type, and mid still carries the
        // raw number.
        switch (type) {
            case 4: // 公司
                searchTag = "company";
                break;
            case 6: // 采购
                searchTag = "purchase";
                break;
            case 5: // 供应
                searchTag = "supply";
                break;
            case 16: // 商品
                searchTag = "product";
                break;
        }

        params.put("mid", type); // mid
        params.put("info_type", searchTag);
        params.put("keyword", keyWord);
        params.put("page", pageNo);
        params.put("pagesize", pageSize);
        // A logged-in user sends their userid as a string, e.g. 1024 becomes "1024", while a guest
        // sends an empty string, so the key is present either way.
        params.put("userid", MainApplication.isLoggedIn() ? MainApplication.getCurrentUser().userid + "" : "");
        params.put("areaid", 0);
        params.put("query_areaid", 0);

        ApiClient.getApi(context, ApiEndpoints.lstSearchService, params, callback);
    }

    /**
     * 获取对应关键词接口
     *
     * @param context
     * @param keyword 搜索关键词
     * @param infoType 市场类型（product:商品  supply:供应  purchase:采购  company:公司）
     * @param callback
     */
    public static void searchInfoByType(Context context, String keyword, String infoType, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("info_type", infoType);
        params.put("keyword", keyword);
        params.put("v", "3.4");
        ApiClient.getApi(context, ApiEndpoints.suggestSearchService, params, callback);
    }
}
