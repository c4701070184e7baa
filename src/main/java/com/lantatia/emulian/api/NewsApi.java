/*
 * Wraps the news endpoints: paged news lists, a single article, and reading and posting comments
 * on an article. List and detail calls post to named endpoints with the fixed mid "21". The
 * comment calls go through ApiClient.postLegacy, where the action value alone selects the
 * operation. Every method only builds parameters and returns; results reach the caller through the
 * callback.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

public class NewsApi {

    /**
     * 获取新闻列表
     * @param typeId    类型编号
     * @param page      页数
     * @param pageSize      每页条数
     */
    public static void getNewsList(Context context, int typeId, int page, int pageSize, ApiClient.Callback callback) {
        // typeId is sent as id_sort. page and pageSize are passed unchecked, so paging rules such
        // as the first page number are left to the server.
        RequestParams params=new RequestParams();
        params.put("mid","21");
        params.putInt("id_sort", typeId);
        params.putInt("page", page);
        params.putInt("pagesize", pageSize);
        ApiClient.postApi(context, ApiEndpoints.lstNewsService, params, callback);
    }

    /**
     * 获取新闻详情
     *
     * @param id id
     */
    public static void getNewsDetail(Context context,int id, ApiClient.Callback callback) {
        RequestParams params=new RequestParams();
        params.put("mid", "21");
        // The id is turned into text by concatenation, so id 7 is sent as "7".
        params.put("id", "" + id);
        ApiClient.postApi(context, ApiEndpoints.oneNewsService, params, callback);
    }

    /**
     * 评论列表
     * @param id 新闻id
     * @param p 页码
     * @param ps 每页条数
     */
    public static void getCommentList(Context context,int id,int p,int ps,ApiClient.Callback callback){
        // postLegacy takes no endpoint, so the action string "newsCommentList" is what picks the
        // operation. All numbers are sent as strings here.
        RequestParams params = new RequestParams();
        params.put("action","newsCommentList");
        params.put("id_post",String.valueOf(id));
        params.put("page_index",String.valueOf(p));
        params.put("page_size",String.valueOf(ps));
        ApiClient.postLegacy(context, params, callback);
    }

    /**
     * 添加新闻评论
     * @param id 新闻id
     * @param username 用户名
     * @param content 内容
     * @param email 邮箱
     */
    public static void addComment(Context context,int id,String username,String content,String email,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("action","addNewsComment");
        // id_post is added with putInt here, while getCommentList sends the same key as a string.
        // The name, comment and mail values are forwarded as given, without checks.
        params.putInt("id_post",id);
        params.put("name",username);
        params.put("comment",content);
        params.put("mail",email);
        ApiClient.postLegacy(context, params, callback);
    }
}
