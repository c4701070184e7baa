/*
 * Wraps product, supply and purchase calls as static methods, each of which builds a new
 * RequestParams and passes it with the caller's callback to ApiClient. Two request styles appear.
 * postLegacy calls name their operation with an "action" key and send every id as text. getApi and
 * postApi calls pick an ApiEndpoints path and carry a "mid" module number, 5 with supply endpoints
 * and 6 with purchase ones. Beyond reading the current user from MainApplication and the device id
 * from AppCache, no state is shared between calls.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;

import java.util.List;

public class ProductApi {
    // 排序字段
    public static String sortByProductId = "id_product"; // id
    public static String sortByPrice = "price";          // 价格
    public static String sortByDateAdd = "date_add";     // 时间
    public static String sortByName = "name";            // 名称

    // 升降序
    public static String orderAsc = "ASC";              // 升序
    public static String orderDesc = "DESC";            // 降序

    private static String avgGrade = "avg";
    private static String numberKey = "number";

    // 评价类型
    public static String gradeAll = "all";               // 全部
    public static String gradeGood = "good";             // 好评
    public static String gradeMedium = "medium";         // 中评
    public static String gradeBad = "bad";               // 差评

    /**
     * 提交评价
     *
     * @param productId    商品id
     * @param customerName 用户名/手机号
     * @param customerId   用户id
     * @param content      内容
     * @param rank         评分
     */
    public static void addProductComment(Context context, int productId, String customerName, int customerId,
                                         String content, int rank, ApiClient.Callback callback) {
        // The legacy endpoint gets every value as text, so ids and the rank are concatenated onto
        // an empty string, e.g. rank 4 goes out as "4"; the title is a fixed client label, not a
        // caller value.
        RequestParams params = new RequestParams();
        params.put("action", "addProductComment");
        params.put("id_product", "" + productId);
        params.put("id_customer", "" + customerId);
        params.put("customer_name", customerName);
        params.put("title", "来自示例商城Android客户端");
        params.put("content", content);
        params.put("grade", "" + rank);

        ApiClient.postLegacy(context, params, callback);
    }

    public static void publishProduct(Context context, int zoneId, int catId, String quantity, String company,
                                      int contact, String weChat, List<String> imageUrlList, String category,
                                      String detail, ApiClient.Callback callback) {
        // Publishes under mid 6 to addPurchaseService, and the arguments land under the backend's
        // keys as they stand: quantity under "amout", company under "unit", contact under "pay",
        // weChat under "telephone" and category under "brief".
        RequestParams params = new RequestParams();
        params.put("mid", "6");
        // The username, truename and company come from MainApplication.getCurrentUser(), not from
        // the arguments.
        params.put("username", MainApplication.getCurrentUser().username);
        params.put("truename", MainApplication.getCurrentUser().truename);
        params.put("company", MainApplication.getCurrentUser().company);
        params.put("areaid", zoneId);
        params.put("catid", catId);
        params.put("amout", quantity);
        params.put("unit", company);
        params.put("pay", contact);
        // Brokerage is always -1 here, whereas publishProductOffer sends the caller's value.
        params.put("brokerage", -1);
        params.put("telephone", weChat);
        // Images are numbered from the second one on: three URLs give thumb, thumb1 and thumb2, an
        // empty list sends no thumb key, and a null list throws before the request is sent.
        for (int i = 0; i < imageUrlList.size(); i++) {
            String url = imageUrlList.get(i);
            params.put("thumb" + (i == 0 ? "" : i), url);
        }
        params.put("brief", category);
        params.put("detail", detail);


        ApiClient.postApi(context, ApiEndpoints.addPurchaseService, params, callback);
    }


    public static void publishProductOffer(Context context, int zoneId, int catId, String price, int contact,
                                           float broker, String weChat, List<String> imageUrlList,
                                           String category, String detail, ApiClient.Callback callback) {
        // Has the same shape as publishProduct but goes under mid 5 to addSupplyService, with a
        // price instead of a quantity and with unit sent empty.
        RequestParams params = new RequestParams();
        params.put("mid", "5");
        params.put("username", MainApplication.getCurrentUser().username);
        params.put("truename", MainApplication.getCurrentUser().truename);
        params.put("company", MainApplication.getCurrentUser().company);
        params.put("areaid", zoneId);
        params.put("catid", catId);
        params.put("price", price);
        params.put("unit", "");
        params.put("pay", contact);
        // The float is sent as Java renders it, so 2.5f gives "2.5" and 3f gives "3.0".
        params.put("brokerage", broker + "");
        params.put("telephone", weChat);
        for (int i = 0; i < imageUrlList.size(); i++) {
            String url = imageUrlList.get(i);
            params.put("thumb" + (i == 0 ? "" : i), url);
        }
        params.put("brief", category); // 品名
        params.put("detail", detail);  // 描述


        ApiClient.postApi(context, ApiEndpoints.addSupplyService, params, callback);
    }

    public static void loadCategoryCount(Context context, int catId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("mid", "16");
        params.put("catid", catId);

        // 已登录时按用户区分，否则按设备区分
        if (MainApplication.isLoggedIn()) {
            // The key is spelled userId or deviceId here, in camel case, unlike the lowercase
            // userid that other calls send, and only one of the two is ever in the request.
            params.put("userId", MainApplication.getCurrentUser().userid);
        } else {
            params.put("deviceId", AppCache.getDeviceId());
        }

        ApiClient.getApi(context, ApiEndpoints.lstCategoryService, params, callback);
    }

    public static void loadBizInfo(Context context, String bizName, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // The biz name goes out unchanged as the only parameter to lstOrdertypeService.
        params.put("biz", bizName);

        ApiClient.getApi(context, ApiEndpoints.lstOrdertypeService, params, callback);
    }

    /**
     * 获取愿望清单
     *
     * @param customerId 用户id
     * @param pageIndex  页码
     */
    public static void loadWishList(Context context, int customerId, int pageIndex, ApiClient.Callback callback) {
        // The page index and customer id go out as strings under index and id_customer, and action
        // wishList selects the operation on the legacy endpoint.
        RequestParams params = new RequestParams();
        params.put("action", "wishList");
        params.put("id_customer", "" + customerId);
        params.put("index", "" + pageIndex);

        ApiClient.postLegacy(context, params, callback);
    }

    /**
     * 获取首页价格行情
     *
     * @param userId  用户id
     * @param areaId  地区id
     * @param voteNum vnum 参数
     */
    public static void loadVisitCount(Context context, int userId, int areaId, int voteNum, ApiClient.Callback callback) {
        // Unlike loadRecommendedProducts, which fixes vnum at 7, this passes the caller's voteNum
        // through, and it takes userid and areaid as given rather than from the session.
        RequestParams params = new RequestParams();
        params.put("mid", "16");
        params.put("userid", userId);
        params.put("areaid", areaId);
        params.put("vnum", voteNum);

        ApiClient.getApi(context, ApiEndpoints.homePricesService, params, callback);
    }

    /**
     * 通过分类id获取热门分类数据
     */
    public static void loadCategoryProducts(Context context, int cId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("mid", "16");
        // catid is sent as a string here, e.g. 12 becomes "12", while loadCategoryCount sends the
        // int.
        params.put("catid", "" + cId);

        ApiClient.getApi(context, ApiEndpoints.hotcCategoryService, params, callback);
    }

    /**
     * 获取热卖产品
     *
     * @param pageIndex 页码
     */
    public static void loadHotProducts(Context context, int pageIndex, ApiClient.Callback callback) {
        // Only the action name and the page index as text are sent; loadNewProducts differs only
        // in its action value.
        RequestParams params = new RequestParams();
        params.put("action", "hotProductList");
        params.put("index", "" + pageIndex);

        ApiClient.postLegacy(context, params, callback);
    }

    /**
     * 获取 新品上市 数据
     */
    public static void loadNewProducts(Context context, int index, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("action", "newProductList");
        params.put("index", "" + index);

        ApiClient.postLegacy(context, params, callback);
    }

    /**
     * 获取价格列表
     *
     * @param pageIndex 页码
     * @param pageSize  每页条数
     * @param areaId    地区id
     * @param catId     分类id
     */
    public static void loadRecommendedProducts(Context context, int pageIndex, int pageSize, int areaId, int catId,
                                               ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("mid", "16");
        params.put("areaid", areaId);
        params.put("catid", catId);
        // vnum is fixed at 7 whatever the caller wants, and page and pagesize go out as the
        // caller's ints with no bounds check.
        params.put("vnum", 7);
        params.put("page", pageIndex);
        params.put("pagesize", pageSize);

        ApiClient.getApi(context, ApiEndpoints.lstPricesService, params, callback);
    }

    /**
     * 获取商品评价
     *
     * @param operation  商品操作
     * @param productKey 产品id
     * @param customerId 用户id
     * @param pageIndex  页码
     * @param pageNum    每页条数
     */
    public static void loadProductComments(Context context, String operation, int productKey, int customerId,
                                           int pageIndex, int pageNum, ApiClient.Callback callback) {
        // Every value, including the operation filter and the paging numbers, is sent as text; the
        // camel-case pageNum key sits beside the snake-case ids in this request.
        RequestParams params = new RequestParams();
        params.put("action", "productCommentList");
        params.put("operation", operation);
        params.put("id_product", "" + productKey);
        params.put("id_customer", "" + customerId);
        params.put("page", "" + pageIndex);
        params.put("pageNum", "" + pageNum);

        ApiClient.postLegacy(context, params, callback);
    }

    /**
     * @param priceid 商品id
     */
    public static void removeFavoriteProduct(Context context, int priceid, ApiClient.Callback callback) {
        // Sends the price id under id and the current user's userid as uid to oneProductService,
        // as a GET under mid 16.
        RequestParams params = new RequestParams();
        params.put("mid", "16");
        params.put("id", priceid);
        params.put("uid", MainApplication.getCurrentUser().userid);

        ApiClient.getApi(context, ApiEndpoints.oneProductService, params, callback);
    }

    /**
     * 通过分类 Id 获取商品列表
     *
     * @param cId          分类id
     * @param pageIndex    页码
     * @param listNumOfPage 每页条数
     */
    public static void loadCategoryProductList(Context context, int cId, int pageIndex, int listNumOfPage,
                                               String sortBy, String orderBy, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("mid", "16");
        // Only id_category is turned into text; page and pagesize stay ints.
        params.put("id_category", "" + cId);
        params.put("page", pageIndex);
        params.put("pagesize", listNumOfPage);
        // sortBy and orderBy are passed unchecked; with the constants above, sortByPrice and
        // orderDesc give order_by=price and order_way=DESC.
        params.put("order_by", sortBy);
        params.put("order_way", orderBy);

        ApiClient.getApi(context, ApiEndpoints.lstProductService, params, callback);
    }

    /**
     * 获取采购列表
     *
     * @param pageIndex    页码
     * @param toPage       每页条数
     * @param order        排序
     * @param zoneId       地区id
     * @param categoryId   分类id
     */
    public static void loadUserProductList(Context context, int pageIndex, int toPage, String order,
                                           int zoneId, int categoryId, ApiClient.Callback callback) {
        // Ties the list to the current user through uid; the order, area and category filters go
        // out as given, under mid 6, to lstPurchaseService.
        RequestParams params = new RequestParams();
        params.put("mid", "6");
        params.put("uid", MainApplication.getCurrentUser().userid);
        params.put("order", order);
        params.put("areaid", zoneId);
        params.put("catid", categoryId);
        params.put("page", pageIndex);
        params.put("pagesize", toPage);

        ApiClient.getApi(context, ApiEndpoints.lstPurchaseService, params, callback);
    }

    public static void loadProductRanking(Context context, int pageIndex, int listNumOfPage, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // Sends paging only, under mid 16, to whotgWgoodsAltService, with no user or filter.
        params.put("mid", "16");
        params.put("page", pageIndex);
        params.put("pagesize", listNumOfPage);

        ApiClient.getApi(context, ApiEndpoints.whotgWgoodsAltService, params, callback);
    }

    /**
     * 获取供应
     *
     * @param pageIndex     页码
     * @param listNumOfPage 每页条数
     */
    public static void loadUserSupplyList(Context context, int pageIndex, int listNumOfPage, String order, int zoneId,
                                          int categoryId, ApiClient.Callback callback) {
        // Uses the same keys as loadUserProductList but with mid 5 and the lstSupplyService
        // endpoint.
        RequestParams params = new RequestParams();
        params.put("mid", "5"); // 供应
        params.put("uid", MainApplication.getCurrentUser().userid);
        params.put("order", order);
        params.put("areaid", zoneId);
        params.put("catid", categoryId);
        params.put("page", pageIndex);
        params.put("pagesize", listNumOfPage);

        ApiClient.getApi(context, ApiEndpoints.lstSupplyService, params, callback);
    }

    /**
     * Sends the customer and product ids as text, like the other legacy calls; removeWishProduct
     * sends identical keys with action wishListRmProduct.
     */
    public static void addWishProduct(Context context, int customerId, int productId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("action", "wishListAddProduct");
        params.put("id_customer", "" + customerId);
        params.put("id_product", "" + productId);

        ApiClient.postLegacy(context, params, callback);
    }

    /**
     * Mirrors addWishProduct, and only the action value differs, so swapping the action string
     * would add the product instead of removing it.
     */
    public static void removeWishProduct(Context context, int customerId, int productId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("action", "wishListRmProduct");
        params.put("id_customer", "" + customerId);
        params.put("id_product", "" + productId);

        ApiClient.postLegacy(context, params, callback);
    }

}
