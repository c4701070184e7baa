/*
 * Assembles parameters for shop-edition calls and passes each set to ApiClient with an
 * ApiEndpoints constant and the caller's callback. The calls cover user and shop info, saving the
 * shop's basic and contact data, goods recommendation and lists, album pages and uploads, and
 * share tracking. The methods are static and hold no shared state, but a few read the signed-in
 * user id from AppCache instead of taking it as an argument. Only the album upload builds file
 * parts and goes through ApiClient.upload, after compressing each flagged image with BitmapUtils.
 */
package com.lantatia.emulian.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.lantatia.emulian.bean.HomePageCardInfo;
import com.lantatia.emulian.bean.HomePageInfo;
import com.lantatia.emulian.bean.PicInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.picker.clip.util.BitmapUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 店铺版接口
 */

public class ShopApi {
    /**
     * 获取UserInfo
     *
     * @param context
     * @param uId
     * @param callback
     */
    public static void fetchUserInfo(Context context, int uId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("uId", uId);
        ApiClient.request(context, ApiEndpoints.SHOP_USER_INFO, params, callback);
    }

    /**
     * 获取店铺详情
     *
     * @param context
     * @param shopSequence
     * @param callback
     */
    public static void fetchShopInfo(Context context, String shopSequence, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("shopSequence", shopSequence);
        ApiClient.request(context, ApiEndpoints.SHOP_INFO, params, callback);
    }

    /**
     * 保存商铺基础信息
     * @param context
     * @param info
     * @param callback
     */
    public static void saveBasics(Context context, HomePageInfo info, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // saveBasics and saveContactCard post to the same SAVE_SHOP_INFO endpoint, and only the
        // type value (BASICS here) tells the two saves apart.
        params.putString("type", "BASICS");
        // The five free-text fields are URL-encoded as UTF-8 before being put, so a name such as
        // "A B" is stored as "A+B". Each of them must be non-null, because URLEncoder.encode
        // rejects null. If encoding throws, the stack trace is printed and the request still goes
        // out, without the field that failed or any after it.
        try {
            params.putString("shopName", URLEncoder.encode(info.shopName, "utf-8"));
            params.putString("shopBgColor", URLEncoder.encode(info.shopBgColor, "utf-8"));
            params.putString("shopAddress", URLEncoder.encode(info.shopAddress, "utf-8"));
            params.putString("shopIntroduce", URLEncoder.encode(info.shopIntroduce, "utf-8"));
            params.putString("shopContacts", URLEncoder.encode(info.shopContacts, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Phone, background picture, picture ids and shop sequence are put as given, without
        // encoding.
        params.putString("shopTel", info.shopTel);
        params.putString("shopBgPicture", info.shopBgPicture);
        params.putString("shopPictures", info.pids);
        params.putString("shopSequence", info.shopSequence);
        ApiClient.request(context, ApiEndpoints.SAVE_SHOP_INFO, params, callback);
    }

    /**
     * 保存店铺联系方式
     * @param context
     * @param info
     * @param callback
     */
    public static void saveContactCard(Context context, HomePageCardInfo info, ApiClient.Callback callback) {
        // Uses the same field set and encoding as saveBasics, minus the shopPictures ids, and is
        // tagged CONTACT_CARD.
        RequestParams params = new RequestParams();
        params.putString("type", "CONTACT_CARD");
        try {
            params.putString("shopName", URLEncoder.encode(info.shopName, "utf-8"));
            params.putString("shopBgColor", URLEncoder.encode(info.shopBgColor, "utf-8"));
            params.putString("shopAddress", URLEncoder.encode(info.shopAddress, "utf-8"));
            params.putString("shopIntroduce", URLEncoder.encode(info.shopIntroduce, "utf-8"));
            params.putString("shopContacts", URLEncoder.encode(info.shopContacts, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.putString("shopTel", info.shopTel);
        params.putString("shopBgPicture", info.shopBgPicture);
        params.putString("shopSequence", info.shopSequence);
        ApiClient.request(context, ApiEndpoints.SAVE_SHOP_INFO, params, callback);
    }

    /**
     * 获取联系方式
     *
     * @param context
     * @param shopSequence
     * @param callback
     */
    public static void fetchContactCard(Context context, String shopSequence, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("shopSequence", shopSequence);
        // The type is fixed to CONTACT_CARD, the same value saveContactCard writes.
        params.putString("type", "CONTACT_CARD");
        ApiClient.request(context, ApiEndpoints.SHOP_CONTACT_CARD, params, callback);
    }

    /**
     * 获取基础信息
     * @param context
     * @param type
     * @param callback
     */
    public static void fetchBasicsByType(Context context, String type, ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.putString("type", type);
        ApiClient.request(context, ApiEndpoints.SHOP_BASICS, params, callback);
    }

    /**
     * 设置在售商品推荐
     *
     * @param context
     * @param wgoodsId
     * @param catId
     * @param userRecommend
     * @param areaId
     * @param callback
     */
    public static void setGoodsRecommend(Context context, int wgoodsId, int catId, int userRecommend, int areaId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("wgoodsId", wgoodsId);
        params.putInt("catId", catId);
        params.putInt("user_recommend", userRecommend);
        params.putInt("areaId", areaId);
        ApiClient.request(context, ApiEndpoints.GOODS_RECOMMEND, params, callback);
    }

    /**
     * 获取UserAlbum
     *
     * @param context
     * @param page
     * @param pageSize
     * @param callback
     */
    public static void fetchUserPage(Context context, int page, int pageSize, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // uid comes from AppCache.getUser() rather than a parameter, so a cached user must exist.
        // The page size key is lower-case pagesize here.
        params.putInt("uid", AppCache.getUser().userid);
        params.putInt("page", page);
        params.putInt("pagesize", pageSize);
        ApiClient.request(context, ApiEndpoints.USER_ALBUM_PAGE, params, callback);
    }

    /**
     * 获取UserInfo相册预览
     *
     * @param context
     * @param callback
     */
    public static void fetchUserPreview(Context context, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("uid", AppCache.getUser().userid);
        // The preview always asks for the first page of four entries, using the same uid lookup as
        // fetchUserPage.
        params.putInt("page", 1);
        params.putInt("pagesize", 4);
        ApiClient.request(context, ApiEndpoints.USER_ALBUM_PREVIEW, params, callback);
    }

    /**
     * 获取完成上传操作
     *
     * @param context
     * @param userId
     * @param username
     * @param callback
     */
    public static void uploadAlbumPictures(Context context, int userId, String username, List<PicInfo> list, ApiClient.Callback callback) {
        // The part array has one slot per list entry, but only entries flagged needUpLoad7ny get a
        // part, and the other slots stay null. Each flagged entry's URI is resolved to a path,
        // compressed by BitmapUtils.compressImage, and the returned path becomes a File. Every
        // file is added under the shared key upalbum.
        Pair[] fileKey = new Pair[list.size()];
        for (int i = 0; i < list.size(); i++) {
            PicInfo pi = list.get(i);
            if (pi.needUpLoad7ny) {
                String path = BitmapUtils.compressImage(BitmapUtils.getPathFromUri(context, Uri.parse(pi.url)), 1080);
                File file = new File(path);
                fileKey[i] = new Pair<>("upalbum", file);
            }
        }
        RequestParams params = new RequestParams();
        // The fixed values mid, from and isremote go with every album upload, alongside the
        // caller's uid and username.
        params.putString("mid", "27");
        params.putString("from", "album");
        params.putInt("isremote", 0);
        params.putInt("uid", userId);
        params.putString("username", username);
        ApiClient.upload(context, ApiEndpoints.ALBUM_UPLOAD, params, fileKey, callback);
    }

    /**
     * 分享商铺
     *
     * @param context
     * @param userId
     * @param shareFlatform
     * @param shopSequence
     * @param callback
     */

    public static void shareShop(Context context, String userId, String shareFlatform, String shopSequence, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("userId", userId);
        params.putString("type", "SHARE");
        params.putString("device", "NA");
        // Any platform name not listed falls back to the channel APP; for example, WEIXIN_CIRCLE
        // maps to WXPYQ and WEIXIN to WX. A null shareFlatform makes the String switch throw a
        // NullPointerException.
        String channel = "APP";
        switch (shareFlatform) {
            case "QQ":
                channel = "QQ";
                break;
            case "WEIXIN":
                channel = "WX";
                break;
            case "WEIXIN_CIRCLE":
                channel = "WXPYQ";
                break;
            default:
                break;
        }
        params.putString("channel", channel);
        params.putString("shopSequence", shopSequence);
        ApiClient.request(context, ApiEndpoints.SHARE_SHOP, params, callback);
    }

    /**
     * 获取商品列表
     *
     * @param context
     * @param wgoodsIds
     * @param catIds
     * @param callback
     */
    public static void fetchGoodsList(Context context, String wgoodsIds, String catIds, String type, ApiClient.Callback callback) {
        // Each id list is passed through as one string, so the caller must format it the way the
        // endpoint expects.
        RequestParams params = new RequestParams();
        params.putString("wgoodsIds", wgoodsIds);
        params.putString("catIds", catIds);
        params.putString("type", type);
        ApiClient.request(context, ApiEndpoints.GOODS_LIST, params, callback);
    }
}
