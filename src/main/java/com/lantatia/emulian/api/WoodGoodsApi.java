/*
 * Builds requests for wood goods: publishing, editing, status changes, deleting and several
 * lookups. publishWoodGoods is the complex path. It puts the shared fields from a LocalSourceInfo
 * first, then picks one private fill method, either by catId or, failing that, by parent category,
 * and that method adds the category-specific fields. Text descriptions are URL-encoded as UTF-8
 * before they are added. Lengths and widths may be scaled through MoneyUtils.multiplyAmountsPlain,
 * and prices pass through MoneyUtils.yuanToCents. Every request goes out by GET through ApiClient
 * and reports through the caller's Callback. Several methods read the logged-in user from
 * MainApplication, so they need a current user.
 */
package com.lantatia.emulian.api;

import android.content.Context;
import android.text.TextUtils;

import com.lantatia.emulian.bean.LocalSourceInfo;
import com.lantatia.emulian.constant.StatusCodes;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiClient.Callback;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.AreaCache;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.MoneyUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class WoodGoodsApi {

    /**
     * A wPurchaseId of 0 means no purchase link, and the wpurchaseId key is then left out
     * entirely.
     */
    public static void publishWoodGoods(Context context, LocalSourceInfo productInfo,
                                        int wPurchaseId, Callback callback) {
        RequestParams params = new RequestParams();
        if (wPurchaseId != 0) params.putInt("wpurchaseId", wPurchaseId);
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("catId", productInfo.catId);
        // The price string goes through MoneyUtils.yuanToCents and is added with putAmount rather
        // than putString.
        params.putAmount("price", MoneyUtils.yuanToCents(productInfo.price));
        params.putString("pUnit", productInfo.pUnit);
        // The length is multiplied by 1000 via multiplyAmountsPlain, e.g. "1.5" becomes 1500 in
        // whatever text form that method returns. fillSizeFields and, for CAT_ID_EUCALYPTUS,
        // fillAttributeFields put specTypeLength again later, so which value is sent depends on
        // how RequestParams handles a repeated key.
        params.putString("specTypeLength", MoneyUtils.multiplyAmountsPlain(productInfo
                .specTypeLength, String.valueOf(1000)));
        params.putString("stockNum", productInfo.stockNum);
        params.putString("startSellNum", productInfo.startSellNum);
        params.putString("stockAddress", "");
        // URL-encoding keeps spaces and non-ASCII text intact in the query. If encoding failed,
        // the introduce key would be missing, but the request would still be sent. UTF-8 is always
        // supported by the Java platform.
        try {
            String desc = TextUtils.isEmpty(productInfo.introduce) ? "" :
                    java.net.URLEncoder.encode(productInfo.introduce, "UTF-8");
            params.putString("introduce", desc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // pidStr and detailPidStr are expected to be prejoined strings here. publishWithPids
        // instead builds them from lists.
        params.putString("pids", productInfo.pidStr);
        params.putString("detailPids", productInfo.detailPidStr);
        params.putInt("areaId", productInfo.areaId);

        // 不同属性传入不同属性,抽取到子方法中
        switch (productInfo.catId) {
            // Category ids 183005 and 183006 are checked first and use the size fields whatever
            // their parentid is. Every other catId falls through to dispatch on the parent
            // category.
            case 183005:
            case 183006:
                fillSizeFields(params, productInfo);
                break;
            default:
                // A parentid that matches none of the four constants adds no category fields, and
                // the request is sent with only the shared ones.
                switch (productInfo.parentid) {
                    case StatusCodes.CAT_ID_CRUDE:
                        fillPlaceFields(params, productInfo);
                        break;
                    case StatusCodes.CAT_ID_TIMBER:
                        fillTypeFields(params, productInfo);
                        break;
                    case StatusCodes.CAT_ID_MANMADE:
                        fillAttributeFields(context, params, productInfo);
                        break;
                    case StatusCodes.CAT_ID_LANDSCAPE:
                        fillSpecFields(context, params, productInfo);
                        break;
                }
                break;
        }

        ApiClient.getApi(context, ApiEndpoints.publishWgoodsService, params, callback);
    }

    /**
     * Unlike publishWoodGoods, the price and dimensions are sent exactly as given, with no
     * yuanToCents or scaling. pCatId goes out as catId and catId as mcatId.
     */
    public static void editWoodGoods(Context context, int itemId, int pCatId, int catId,
                                     String machiningQuantity, String pUnit, String price,
                                     String specTypeLength, String specTypeWidth, String specTypeHeight,
                                     Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("itemid", itemId);
        params.putInt("catId", pCatId);
        params.putInt("mcatId", catId);
        params.putString("machiningQuantity", machiningQuantity);
        params.putString("pUnit", pUnit);
        params.putString("price", price);
        params.putString("specTypeLength", specTypeLength);
        params.putString("specTypeWidth", specTypeWidth);
        params.putString("specTypeHeight", specTypeHeight);
        ApiClient.getApi(context, ApiEndpoints.editWgoodsService, params, callback);
    }

    /**
     * Sends the four ids unchanged to updPurchaseOrderService.
     */
    public static void updatePurchaseOrder(Context context, int purchaseId, int wgoodsId, int catId, int oid,
                                           Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("wpurchaseId", purchaseId);
        params.putInt("wgoodsId", wgoodsId);
        params.putInt("catId", catId);
        params.putInt("oid", oid);
        ApiClient.getApi(context, ApiEndpoints.updPurchaseOrderService, params, callback);
    }


    /**
     * The itemId argument is sent under the key wgoodsId.
     */
    public static void deleteWoodGoods(Context context, int catId, int itemId, Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("catId", catId);
        params.putInt("wgoodsId", itemId);
        ApiClient.getApi(context, ApiEndpoints.delWgoodsService, params, callback);
    }

    public static void queryGoodsByCategory(Context context, int catId, Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("catId", catId);
        ApiClient.getApi(context, ApiEndpoints.lstCatWgoodsService, params, callback);
    }

    /**
     * Pages the current user's goods, so a user must be logged in. queryGoodsPage below sends the
     * same paging without a user.
     */
    public static void queryUserGoods(Context context, int page, int pageSize, Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("userId", MainApplication.getCurrentUser().userid);
        params.putInt("page", page);
        params.putInt("pagesize", pageSize);
        ApiClient.getApi(context, ApiEndpoints.lstUserWgoodsService, params, callback);
    }

    public static void queryGoodsPage(Context context, int page, int pageSize, Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("page", page);
        params.putInt("pagesize", pageSize);
        ApiClient.getApi(context, ApiEndpoints.lstWgoodsService, params, callback);
    }


    /**
     * Sends an empty parameter set; the endpoint alone decides what comes back.
     */
    public static void queryAllGoods(Context context, Callback callback) {
        RequestParams params = new RequestParams();
        ApiClient.getApi(context, ApiEndpoints.allWgoodsService, params, callback);
    }

    public static void queryGoodsByCatAndId(Context context, int catId, int wgoodsId, Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("catId", catId);
        params.putInt("wgoodsId", wgoodsId);
        ApiClient.getApi(context, ApiEndpoints.oneWgoodsService, params, callback);
    }

    /**
     * 货源详情 (MetaSourceInfo). catId is left out when unknown (<= 0); a logged-in user is sent so
     * the answer carries isFocus.
     */
    public static void getGoodsDetail(Context context, int catId, int wgoodsId, Callback callback) {
        RequestParams params = new RequestParams();
        // The guard means a catId of 0 or a negative one is omitted rather than sent.
        if (catId > 0) params.putInt("catId", catId);
        params.putInt("wgoodsId", wgoodsId);
        if (MainApplication.isLoggedIn()) {
            params.putInt("userId", MainApplication.getCurrentUser().userid);
        }
        ApiClient.getApi(context, ApiEndpoints.wdetailWgoodsService, params, callback);
    }

    /**
     * 订单中的货源快照 (MetaSourceInfo as it was when the order was placed).
     */
    public static void getGoodsSnapshot(Context context, int oid, Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("oid", oid);
        ApiClient.getApi(context, ApiEndpoints.oneWsnapshotService, params, callback);
    }

    /**
     * The description is URL-encoded the same way as in publishWoodGoods. An empty or null descp
     * becomes "", so the introduce key is still present.
     */
    public static void updateGoodsStatus(Context context, int wgoodsId, int catId, int status,
                                         int areaId, String descp, Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("wgoodsId", wgoodsId);
        params.putInt("catId", catId);
        params.putInt("status", status);
        params.putInt("areaId", areaId);
        try {
            String desc = TextUtils.isEmpty(descp) ? "" : java.net.URLEncoder.encode(descp, "UTF-8");
            params.putString("introduce", desc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiClient.getApi(context, ApiEndpoints.updWgoodsStatusService, params, callback);
    }

    /**
     * Needs both a logged-in user and an area from AreaCache, and reads the areaid field of that
     * area.
     */
    public static void queryAreaGoods(Context context, int catId, int wgoodsId, Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("catId", catId);
        params.putInt("wgoodsId", wgoodsId);
        params.putInt("userid", MainApplication.getCurrentUser().userid);
        params.putInt("areaid", AreaCache.getAreaInfo(context).areaid);
        ApiClient.getApi(context, ApiEndpoints.areaWgoodsService, params, callback);
    }

    /**
     * Sends either userId or deviceId, never both, depending on the login state at call time.
     */
    public static void queryCategories(Context context, String catIds, Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("catIds", catIds);
        if (MainApplication.isLoggedIn()) {
            params.putInt("userId", MainApplication.getCurrentUser().userid);
        } else {
            params.putString("deviceId", AppCache.getDeviceId());
        }
        ApiClient.getApi(context, ApiEndpoints.catListService, params, callback);
    }

    /**
     * Here areaId is a string and the pid lists are joined in this method. The price still goes
     * through yuanToCents.
     */
    public static void publishWithPids(Context context, int catId, String areaId, int wgoodsId,
                                String stockNum, String startNum, String price, String descp,
                                List<String> pids, List<String> detailPids, Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("catId", catId);
        params.putInt("wgoodsId", wgoodsId);
        params.putAmount("price", MoneyUtils.yuanToCents(price));
        params.putString("stockNum", stockNum);
        params.putString("startSellNum", startNum);
        params.putString("areaId", areaId);
        try {
            String desc = TextUtils.isEmpty(descp) ? "" : java.net.URLEncoder.encode(descp, "UTF-8");
            params.putString("introduce", desc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Each list is joined with commas and no trailing comma, e.g. ["3","7"] gives "3,7" and an
        // empty list gives "". The lists must not be null, because size() is called on them.
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < pids.size(); i++) {
            sb1.append(pids.get(i));
            if (i < pids.size() - 1) {
                sb1.append(",");
            }
        }
        for (int i = 0; i < detailPids.size(); i++) {
            sb2.append(detailPids.get(i));
            if (i < detailPids.size() - 1) {
                sb2.append(",");
            }
        }
        params.putString("pids", sb1.toString());
        params.putString("detailPids", sb2.toString());
        ApiClient.getApi(context, ApiEndpoints.updWgoodsService, params, callback);
    }

    /**
     * Uses the same updWgoodsService endpoint as publishWithPids but sends a fixed status of 4
     * with no price or pid fields.
     */
    public static void offShelfGoods(Context context, int catId, int wgoodsId,
                                       String areaId, String introduce, Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("catId", catId);
        params.putInt("wgoodsId", wgoodsId);
        params.putInt("status", 4);
        params.putString("areaId", areaId);
        try {
            String desc = TextUtils.isEmpty(introduce) ? "" : java.net.URLEncoder.encode(introduce, "UTF-8");
            params.putString("introduce", desc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiClient.getApi(context, ApiEndpoints.updWgoodsService, params, callback);
    }


    /**
     * Used for CAT_ID_CRUDE. It dereferences productInfo.mPlaceInfo, so that must be set.
     */
    private static void fillPlaceFields(RequestParams params, LocalSourceInfo productInfo) {
        params.putInt("pareaId", productInfo.mPlaceInfo.proAreaId);
        params.putString("carId", "");
        // Diameter min and max fill in for each other. If specTypeDiameter is "" and
        // specTypeDiameterMax is "30", both keys are sent as "30"; if both are empty, both are
        // sent empty.
        String diameter = TextUtils.isEmpty(productInfo.specTypeDiameter) ? productInfo.specTypeDiameterMax : productInfo.specTypeDiameter;
        params.putString("specTypeDiameter", diameter);
        String diameterMax = TextUtils.isEmpty(productInfo.specTypeDiameterMax) ? productInfo.specTypeDiameter : productInfo.specTypeDiameterMax;
        params.putString("specTypeDiameterMax", diameterMax);
        params.putString("rotten", productInfo.rotten);
        params.putString("pocket", productInfo.pocket);
        params.putString("bend", productInfo.bend);
        params.putString("knot", productInfo.knot);
        params.putString("wormhole", productInfo.wormhole);
        params.putString("blueStain", productInfo.blueStain);
        params.putString("newAndOld", productInfo.newAndOld);
        params.putString("bark", productInfo.bark);
    }

    /**
     * Length is multiplied by 304.8, and width and height by 25.4, e.g. a width of "2" gives 2 ×
     * 25.4 = 50.8 as formatted by multiplyAmountsPlain. Needs both mPlaceInfo and mWoodInfo to be
     * set.
     */
    private static void fillSizeFields(RequestParams params, LocalSourceInfo productInfo) {
        params.putString("specTypeLength", MoneyUtils.multiplyAmountsPlain(productInfo
                .specTypeLength, String.valueOf(304.8)));
        params.putString("specTypeWidth", MoneyUtils.multiplyAmountsPlain(productInfo
                .specTypeWidth, String.valueOf(25.4)));
        params.putString("specTypeHeight", MoneyUtils.multiplyAmountsPlain(productInfo
                .specTypeHeight, String.valueOf(25.4)));
        params.putString("degree", productInfo.degree);
        params.putString("brand", productInfo.brand);
        params.putInt("pareaId", productInfo.mPlaceInfo.proAreaId);
        params.putInt("mcatId", productInfo.mWoodInfo.mcatId);
    }

    /**
     * Used for CAT_ID_TIMBER. It dereferences mPlaceInfo and mWoodInfo, so both must be set.
     */
    private static void fillTypeFields(RequestParams params, LocalSourceInfo productInfo) {
        params.putInt("pareaId", productInfo.mPlaceInfo.proAreaId);
        params.putString("carId", "");
        params.putInt("mcatId", productInfo.mWoodInfo.mcatId);
        // Only catId 183003 sends a width range. If both ends are empty, both are sent as the
        // integer 0; if only one is empty, it copies the other, e.g. "" and "20" give "20" and
        // "20". Other categories send just specTypeWidth.
        if (productInfo.catId == 183003) {
            if (TextUtils.isEmpty(productInfo.specTypeWidth) && TextUtils.isEmpty(productInfo
                    .specTypeWidthMax)) {
                params.putInt("specTypeWidth", 0);
                params.putInt("specTypeWidthMax", 0);
            } else {
                String min = TextUtils.isEmpty(productInfo.specTypeWidth) ?
                        productInfo.specTypeWidthMax : productInfo.specTypeWidth;
                params.putString("specTypeWidth", min);
                String max = TextUtils.isEmpty(productInfo.specTypeWidthMax) ?
                        productInfo.specTypeWidth : productInfo.specTypeWidthMax;
                params.putString("specTypeWidthMax", max);
            }
        } else {
            params.putString("specTypeWidth", productInfo.specTypeWidth);
        }
        params.putString("specTypeHeight", productInfo.specTypeHeight);

        params.putString("peelingPercent", productInfo.peelingPercent);
        params.putString("rotten", productInfo.rotten);
        params.putString("pocket", productInfo.pocket);
        params.putString("knot", productInfo.knot);


        // The processing and packing fields are sent for every timber category, whatever values
        // they hold.
        params.putInt("processMethod", productInfo.processMethod);
        params.putString("dimenWidth", productInfo.dimenWidth);
        params.putString("dimenHeight", productInfo.dimenHeight);
        params.putInt("packageType", productInfo.packageType);
        params.putString("packWidth", productInfo.packWidth);
        params.putString("packHeight", productInfo.packHeight);

        // specType is added only for catId 183001.
        if (productInfo.catId == 183001) {
            params.putString("specType", productInfo.specType);
        }
    }

    /**
     * Used for CAT_ID_MANMADE. Eucalyptus sends specTypeLength as entered, with no scaling. Other
     * categories send an empty plate and the material instead.
     */
    private static void fillAttributeFields(Context context, RequestParams params, LocalSourceInfo productInfo) {
        if (productInfo.catId == StatusCodes.CAT_ID_EUCALYPTUS) {
            params.putString("specTypeLength", productInfo.specTypeLength);
        } else {
            params.putString("plate", "");
            params.putString("material", productInfo.material);
        }

        params.putString("useTimes", productInfo.useTimes);
        params.putString("pAreaName", "");

        params.putString("specTypeWidth", productInfo.specTypeWidth);
        params.putString("specTypeHeight", productInfo.specTypeHeight);
        params.putString("degree", productInfo.degree);
        params.putInt("packageType", productInfo.packageType);
        params.putInt("processMethod", productInfo.processMethod);
        params.putString("unit", productInfo.unit);
    }

    /**
     * Used for CAT_ID_LANDSCAPE. pareaId is always 10 here rather than taken from
     * productInfo.mPlaceInfo, so this branch does not need mPlaceInfo.
     */
    private static void fillSpecFields(Context context, RequestParams params, LocalSourceInfo productInfo) {
        params.putInt("pareaId", 10);
        params.putString("specTypeWidth", productInfo.specTypeWidth);
        params.putString("specTypeHeight", productInfo.specTypeHeight);
        params.putString("waterRatio", productInfo.waterRatio);
        params.putString("degree", productInfo.degree);
        params.putString("material", productInfo.material);
        params.putInt("packageType", productInfo.packageType);
        params.putString("packWidth", productInfo.packWidth);
        params.putString("packHeight", productInfo.packHeight);
        params.putString("unit", productInfo.unit);
    }
}
