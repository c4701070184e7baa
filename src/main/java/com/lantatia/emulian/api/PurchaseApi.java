/*
 * Builds requests for the purchase module and sends every one through ApiClient.getApi with the
 * caller's callback. Creating and editing a purchase share one path. fillPurchaseParams turns a
 * PurchaseDetailInfo into request keys, converting dates and prices and choosing extra spec keys
 * by category, and the filled map then goes through SignUtils.buildParams before sending. The
 * other calls send a few ids, paging values or nothing at all, without that step. No state is kept
 * between calls.
 */
package com.lantatia.emulian.api;

import android.content.Context;
import android.text.TextUtils;

import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.constant.StatusCodes;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PurchaseApi {
    /**
     * 提交采购信息
     *
     * @param context
     * @param p
     * @param callback
     */
    public static void submitPurchase(Context context, PurchaseDetailInfo p, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        fillPurchaseParams(params, p);
        // buildParams is applied only after fillPurchaseParams has put every key, so it sees the
        // full set.
        ApiClient.getApi(context, ApiEndpoints.addWpurchaseService, SignUtils.buildParams(params.getParams()), callback);
    }

    /**
     * 获取用户交易量
     *
     * @param context
     * @param callback
     */
    public static void loadPurchaseStatistics(Context context, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // An empty RequestParams is sent; the other no-argument loaders below do the same.
        ApiClient.getApi(context, ApiEndpoints.wpausernumWpaorderService, params, callback);
    }

    /**
     * 采购订单提醒
     *
     * @param context
     * @param userId          用户ID
     * @param wPurchaseId     采购ID
     * @param sStationId      供应商ID
     * @param mobile          手机号
     * @param callback
     */
    public static void notifyPurchaseByMobile(Context context, int userId, int wPurchaseId, int sStationId, String mobile, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // userId and wpurchaseId are camel case here, and they go out without the SignUtils step
        // used by create and update.
        params.put("userId", userId);
        params.put("wpurchaseId", wPurchaseId);
        params.put("sStationId", sStationId);
        params.put("mobile", mobile);
        ApiClient.getApi(context, ApiEndpoints.addWpaorderService, params, callback);
    }

    /**
     * 删除采购
     *
     * @param context
     * @param userId
     * @param wpurchaseId
     * @param callback
     */
    public static void deletePurchase(Context context, int userId, int wpurchaseId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // Deletion sends just the user and purchase ids, as a GET.
        params.put("userId", userId);
        params.put("wpurchaseId", wpurchaseId);
        ApiClient.getApi(context, ApiEndpoints.delWpurchaseService, params, callback);
    }

    /**
     * 根据品种类型请求采购条件
     *
     * @param context
     * @param mcatId
     * @param callback
     */
    public static void loadPurchaseByCategory(Context context, int mcatId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // catId carries the caller's mcatId value.
        params.put("catId", mcatId);
        ApiClient.getApi(context, ApiEndpoints.lstWpconditionsService, params, callback);
    }

    /**
     * 获取用户采购内容
     *
     * @param context
     * @param callback
     */
    public static void loadPurchaseCategories(Context context, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        ApiClient.getApi(context, ApiEndpoints.wpmylstWpurchaseService, params, callback);

    }

    /**
     * 获取采购列表
     *
     * @param context
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    public static void loadPurchasePage(Context context, int pageIndex, int pageSize, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // page and pagesize go out as the caller's ints with no bounds check.
        params.put("page", pageIndex);
        params.put("pagesize", pageSize);
        ApiClient.getApi(context, ApiEndpoints.wpnewestWpurchaseService, params, callback);
    }

    /**
     * 获取采购详情
     *
     * @param context
     * @param wpurchaseId
     * @param callback
     */
    public static void loadPurchaseDetail(Context context, int wpurchaseId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("wpurchaseId", wpurchaseId);
        ApiClient.getApi(context, ApiEndpoints.oneWpurchaseService, params, callback);
    }

    /**
     * 获取采购列表详情
     *
     * @param context
     * @param catId
     * @param wpurchaseId
     * @param callback
     */
    public static void loadPurchaseByCategoryAndId(Context context, int catId, int wpurchaseId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("catId", catId);
        // Sends catId together with wpurchaseId to the wpdetail endpoint; loadPurchaseDetail sends
        // the id alone to a different one.
        params.put("wpurchaseId", wpurchaseId);
        ApiClient.getApi(context, ApiEndpoints.wpdetailWpurchaseService, params, callback);
    }

    /**
     * 获取采购过滤项列表
     *
     * @param context
     * @param callback
     */
    public static void loadPurchaseFilters(Context context, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        ApiClient.getApi(context, ApiEndpoints.lstWpurchaseService, params, callback);
    }

    /**
     * 获取未处理供应数
     *
     * @param context
     * @param callback
     */
    public static void loadPurchaseSettings(Context context, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        ApiClient.getApi(context, ApiEndpoints.untreatednumWpsupplyService, params, callback);
    }

    /**
     * 获取服务站列表
     *
     * @param context
     * @param callback
     */
    public static void loadPurchaseTypes(Context context, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        ApiClient.getApi(context, ApiEndpoints.lstServicestationService, params, callback);
    }

    /**
     * Fills the keys shared by create and update in the caller's params, returning nothing.
     * Category, quantity, unit, delivery area, specLength and content always go in. Later steps
     * add converted dates and prices and the category-specific spec keys.
     */
    private static void fillPurchaseParams(RequestParams params, PurchaseDetailInfo p) {
        params.put("catId", p.catId);
        params.put("pQuantity", p.purchaseQuantity);
        params.put("pUnit", p.pUnit);
        params.put("dAreaId", p.deliveryAreaId);

        // Delivery day, floor price and peak price are put only when non-empty, so a blank field
        // leaves its key out instead of sending an empty value; the date is read with the pattern
        // yyyy年MM月dd日, and prices go through MoneyUtils.yuanToCents.
        if (!TextUtils.isEmpty(p.deliveryDay)) {
            params.put("dDay", DateUtils.convertDate(p.deliveryDay, "yyyy年MM月dd日"));
        }

        if (!TextUtils.isEmpty(p.floorPrice)) {
            params.put("floorPrice", MoneyUtils.yuanToCents(p.floorPrice));
        }

        if (!TextUtils.isEmpty(p.peakPrice)) {
            params.put("peakPrice", MoneyUtils.yuanToCents(p.peakPrice));
        }

        // This is the default length step: specTypeLength goes to multiplyAmountsPlain with the
        // factor "1000" from String.valueOf(1000), and the two-category case below puts specLength
        // again with another factor.
        params.put("specLength", MoneyUtils.multiplyAmountsPlain(p.specTypeLength, String.valueOf(1000)));
        // content is first put raw and then put again in UTF-8 URL-encoded form, with empty or
        // null content sent as an empty string; if encoding threw, the raw value put here would
        // remain.
        params.put("content", p.content);
        try {
            params.put("content", TextUtils.isEmpty(p.content) ? "" : URLEncoder.encode(p.content, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // catId picks the category-specific keys first; the parent pcatId decides only when catId
        // is none of 183006, 183005 or 183003.
        switch (p.catId) {
            case 183006:
            case 183005:
                params.put("mcatId", p.mcatId);
                // For these two categories, length uses the factor 304.8 and width and height use
                // 25.4, all computed from the raw spec strings, and specLength is put a second
                // time after the default above.
                params.put("specLength", MoneyUtils.multiplyAmountsPlain(p.specTypeLength, String.valueOf(304.8)));
                params.put("specWidth", MoneyUtils.multiplyAmountsPlain(p.specTypeWidth, String.valueOf(25.4)));
                params.put("specHeight", MoneyUtils.multiplyAmountsPlain(p.specTypeHeight, String.valueOf(25.4)));
                break;
            case 183003:
                // Width range fallback: if both are blank, 0 is sent for both keys; if one is
                // blank, it copies the other, e.g. width empty and peak "30" give specWidth "30"
                // and specWidthPeak "30"; if both are given, they are sent as they are.
                if (TextUtils.isEmpty(p.specTypeWidth) && TextUtils.isEmpty(p.specTypeWidthPeak)) {
                    params.put("specWidth", 0);
                    params.put("specWidthPeak", 0);
                } else {
                    params.put("specWidth", TextUtils.isEmpty(p.specTypeWidth) ? p.specTypeWidthPeak : p.specTypeWidth);
                    params.put("specWidthPeak", TextUtils.isEmpty(p.specTypeWidthPeak) ? p.specTypeWidth : p.specTypeWidthPeak);
                }
                // Height and useTimes go out unconverted for this category.
                params.put("specHeight", p.specTypeHeight);
                params.put("mcatId", p.mcatId);
                params.put("useTimes", p.useTimes);
                break;
            default:
                switch (p.pcatId) {
                    // CAT_ID_TIMBER alone adds mcatId, then falls through to share the width,
                    // height and useTimes keys with CAT_ID_MANMADE and CAT_ID_LANDSCAPE.
                    case StatusCodes.CAT_ID_TIMBER:
                        params.put("mcatId", p.mcatId);
                        // fall through
                    case StatusCodes.CAT_ID_MANMADE:
                    case StatusCodes.CAT_ID_LANDSCAPE:
                        params.put("specWidth", p.specTypeWidth);
                        params.put("specHeight", p.specTypeHeight);
                        params.put("useTimes", p.useTimes);
                        break;
                    // CAT_ID_CRUDE sends the two diameters instead of width and height, and any
                    // other pcatId adds no extra keys.
                    case StatusCodes.CAT_ID_CRUDE:
                        params.put("floorDiameter", p.floorDiameter);
                        params.put("peakDiameter", p.peakDiameter);
                        break;
                }
                break;
        }
    }

    public static void updatePurchase(Context context, PurchaseDetailInfo p, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // wpurchaseId is put before the shared fill, so it is in the map passed to
        // SignUtils.buildParams; apart from that key, update builds the same keys as
        // submitPurchase.
        params.put("wpurchaseId", p.wpurchaseId);
        fillPurchaseParams(params, p);
        ApiClient.getApi(context, ApiEndpoints.updWpurchaseService, SignUtils.buildParams(params.getParams()), callback);
    }

    /**
     * 更新采购状态
     *
     * @param context
     * @param status      状态
     * @param wpurcahseId 采购ID
     * @param callback
     */
    public static void updatePurchaseStatus(Context context, int status, int wpurcahseId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // Goes to the same update endpoint as updatePurchase but sends only the id and status,
        // without the SignUtils step.
        params.put("wpurchaseId", wpurcahseId);
        params.put("status", status);
        ApiClient.getApi(context, ApiEndpoints.updWpurchaseService, params, callback);
    }

    /**
     * 获取重要通知: the answer is an object whose "content" is the notice text, empty when there is none.
     * The logged-in user goes out as userId with the signed params.
     */
    public static void getImportantNotice(Context context, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        ApiClient.getApi(context, ApiEndpoints.oneNoticeService, params, callback);
    }
}
