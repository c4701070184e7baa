/*
 * Wraps the information, form, merchant and user endpoints as static methods. Each builds a new
 * RequestParams, fills it from its arguments and passes it with the caller's callback to one
 * ApiClient call: getApi, postApi, getSignedApi or upload. Every method except the image upload
 * adds a "v" field with the same literal. Device identity comes from AppCache.getDeviceId().
 * submitMerchantInfo, getUserProfile and getUserFavorites read the user id straight from
 * AppCache.getUserInfo(), so they need a logged-in user. getCustomInfo and registerDevice add it
 * only when MainApplication.isLoggedIn(). Location lists and objects are sent as JSON text made by
 * the shared Gson.
 */
package com.lantatia.emulian.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.lantatia.emulian.bean.BODetailInfo;
import com.lantatia.emulian.bean.BOMerchantDetailInfo;
import com.lantatia.emulian.bean.BORecommendSearchInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.picker.clip.util.BitmapUtils;
import com.lantatia.emulian.utils.GsonProvider;

import java.io.File;
import java.util.List;

/**
 * 信息相关接口。
 */
public class InfoApi {

    /**
     * 提交表单。
     * @param formCollection    表单分类。
     * @param formId            表单id。
     */
    public static void submitForm(Context context, String formId,String formCollection,int userId,ApiClient.Callback callback) {
        // formId together with formCollection names one form. The same pair is used by the like,
        // favorite, status, record, count, detail and message calls below, so both values must
        // come from the same form.
        RequestParams params = new RequestParams();
        params.put("formId",formId);
        params.put("formCollection",formCollection);
        params.put("deviceId",AppCache.getDeviceId());
        params.put("userId",userId);
        params.put("v","3.7");
        ApiClient.getApi(context, ApiEndpoints.addInfoPhoneService,params,callback);
    }

    /**
     * 提交商家信息
     */
    public static void submitMerchantInfo(Context context, BOMerchantDetailInfo form,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("merchantTitle",form.merchantTitle);
        params.put("merchantPhone",form.merchantPhone);

        // The location object becomes a JSON string, so the server receives one text field rather
        // than nested parameters. A null location is written by Gson as the text "null".
        params.put("merchantLocation", GsonProvider.getGson().toJson(form.merchantLocation));
        params.put("merchantAddress",form.merchantAddress);
        params.put("merchantType",form.merchantType);
        params.put("unifiedCreditCode",form.unifiedCreditCode);
        params.put("merchantImg",form.merchantImg);
        // The user id comes from AppCache, not from the form, so calling this with no cached user
        // fails on the dereference before any request is made.
        params.put("userId",AppCache.getUserInfo().userid);
        params.put("trueName",form.trueName);
        params.put("userPhone",form.userPhone);
        params.put("certificateType",form.certificateType);
        params.put("certificateNum",form.certificateNum);
        params.put("userImg",form.userImg);
        params.put("merchantIntroduction",form.merchantIntroduction);
        // The point picked on the map, which the form copies into merchantLatitude/merchantLongitude.
        params.put("merchantLatitude",form.merchantLatitude);
        params.put("merchantLongitude",form.merchantLongitude);
        params.put("merchantStatus",form.merchantStatus);
        params.put("formId",form.form_id);
        params.put("formCollection",form.form_collection);
        params.put("v", "3.7");
        // merchantStatus selects the endpoint. "3" goes to addMapMerchantDetailService, "1" to
        // updMapMerchantDetailService and "2" to oneMapMerchantClaimService. String.equals on the
        // literal makes a null status safe. Any other value, null included, sends nothing, and the
        // callback is never called.
        if("3".equals(form.merchantStatus)){
            ApiClient.postApi(context, ApiEndpoints.addMapMerchantDetailService,params,callback);
        }else if("1".equals(form.merchantStatus)){
            ApiClient.postApi(context, ApiEndpoints.updMapMerchantDetailService,params,callback);
        }else if("2".equals(form.merchantStatus)){
            ApiClient.postApi(context, ApiEndpoints.oneMapMerchantClaimService,params,callback);
        }
    }

    /**
     * 表单点赞
     */
    public static void setFormLike(Context context, String formId,String formCollection,int userId,int isLike,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("formId",formId);
        params.put("formCollection",formCollection);
        params.put("deviceId",AppCache.getDeviceId());
        params.put("userId",userId);
        // isLike is passed through as given with no range check. The caller decides which integer
        // means like or unlike.
        params.put("isLike",isLike);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.oneInfoLikeService,params,callback);
    }

    /**
     * 发送内容
     */
    public static void sendFeedback(Context context,String content, ApiClient.Callback callback){
        // Only the content and "v" are sent. No user or device id goes with it, so the server
        // cannot tie the text to an account from these parameters.
        RequestParams params = new RequestParams();
        params.put("content",content);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.lstTriefilterService,params,callback);
    }

    /**
     * 收藏表单
     */
    public static void favoriteForm(Context context,String formId,String formCollection,int userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("formId",formId);
        params.put("formCollection",formCollection);
        params.put("userId",userId);
        params.put("v","3.7");
        // Adding a favorite uses getApi on updInfoCollectionService. The matching cancel below
        // uses postApi on delInfoDetailService, so changing one does not change the other.
        ApiClient.getApi(context,ApiEndpoints.updInfoCollectionService,params,callback);
    }

    /**
     * 取消收藏
     */
    public static void cancelFormFavorite(Context context,String formId,String formCollection,int userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("formId",formId);
        params.put("formCollection",formCollection);
        params.put("userId",userId);
        params.put("v","3.7");
        ApiClient.postApi(context,ApiEndpoints.delInfoDetailService,params,callback);
    }

    /**
     * 获取自定义信息分类
     */
    public static void getCustomInfo(Context context,String customInfoType, ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        // Anonymous callers send only deviceId. Logged-in callers also send their cached user id.
        if(MainApplication.isLoggedIn()){
            params.put("userId",AppCache.getUserInfo().userid);
        }
        params.put("deviceId",AppCache.getDeviceId());
        params.put("customInfoType",customInfoType);
        params.put("v","3.7");
        ApiClient.postApi(context,ApiEndpoints.updInfoCategoryService,params,callback);
    }

    /**
     * 发布/保存意向
     */
    public static void publishInfo(Context context, String formId, String formCollection, int userId,
                                   String infoType, String showType, String infoContent, String infoTitle,
                                   String infoImage, List<BODetailInfo.LocationBean> infoAddLocation,
                                   ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("formId",formId);
        params.put("formCollection",formCollection);
        params.put("userId",userId);
        params.put("infoType",infoType);
        params.put("showType",showType);
        params.put("infoContent",infoContent);
        params.put("infoTitle",infoTitle);
        // The location list is sent as a JSON array string. An empty list becomes "[]" and a null
        // list becomes "null".
        params.put("infoAddLocation", GsonProvider.getGson().toJson(infoAddLocation));
        params.put("infoImage",infoImage);
        params.put("v","3.7");
        // This is the form-bound variant of publishing. publishInfoForUser sends the same fields
        // without formId/formCollection and posts to addInfoDetailService instead.
        ApiClient.postApi(context,ApiEndpoints.updInfoDetailService,params,callback);
    }

    /**
     * 圈子反馈，上传带图片表单
     */
    public static void uploadMarkWithImages(Context context, int userId, String userName, List<BODetailInfo.ImgBean> imgs,
                                            String markType, String markContent, ApiClient.Callback callback) {
        // The array has one slot per image, matching indexes. Slots for images without
        // needUpLoad7ny stay null. For example, three images with only the second flagged give
        // [null, pair, null].
        Pair<String, File>[] files = new Pair[imgs.size()];
        for (int i = 0; i < imgs.size(); i++) {
            BODetailInfo.ImgBean imgBean = imgs.get(i);
            if (imgBean.needUpLoad7ny) {
                //这里压缩图片
                String filePath = BitmapUtils.saveDownsampled(BitmapUtils.getFilePath(context, Uri.parse(imgBean.url)), 4320);
                File file = new File(filePath);
                // Every file goes under the same form field name "upalbum", so the server tells
                // images apart only by their order.
                files[i] = new Pair<>("upalbum", file);
            }
        }
        RequestParams params = new RequestParams();
        // This request uses the mid/uid/username key style and no "v" field, unlike the other
        // methods here.
        params.put("mid","26");
        params.put("isMark",1);
        params.put("from", "album");
        params.put("isremote", 0);
        params.put("uid",userId);
        params.put("username",userName);
        params.put("markType",markType);
        params.put("markContent",markContent);
        // upload sends the text parameters and the file array in one request.
        ApiClient.upload(context,ApiEndpoints.uploadMarkService,params, files,callback);
    }

    /**
     * 设备登录/注册
     */
    public static void registerDevice(Context context, ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("deviceId",AppCache.getDeviceId());
        // Same rule as getCustomInfo: the user id is added only for a logged-in user, and deviceId
        // is always sent.
        if(MainApplication.isLoggedIn()){
            params.put("userId",AppCache.getUserInfo().userid);
        }
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.oneLogbackService,params,callback);
    }

    /**
     * 查表单阅读，点赞，收藏状态
     */
    public static void checkFormStatus(Context context,String formId,String formCollection,int userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("formId",formId);
        params.put("formCollection",formCollection);
        params.put("deviceId",AppCache.getDeviceId());
        params.put("userId",userId);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.oneInfoCountPublishService,params,callback);
    }

    /**
     * 搜索意向单
     * @param page              页码
     * @param pageSize          每页结果数
     * @param search_field      搜索字段
     * @param search_content    搜索内容
     * @param search_location   搜索区域
     * @param userId          搜索人的id
     */
    public static void searchInfo(Context context, int page, int pageSize, String search_field, String search_content, String search_location,int userId, ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("pageSize",pageSize);
        // The generic argument names map onto the server's keys: search_field is sent as infoType,
        // search_content as infoTitle and search_location as infoSearchLocation.
        params.put("infoType",search_field);
        params.put("infoTitle",search_content);
        params.put("infoSearchLocation",search_location);
        // A positive id is sent as its decimal string, and zero or a negative id as an empty
        // string. For example, 42 gives "42" and 0 gives "".
        params.put("userId",userId>0?userId+"":"");
        params.put("v", "3.7");
        ApiClient.getApi(context, ApiEndpoints.lstInfoIndexService, params, callback);
    }

    /**
     * 获取分类树
     */
    public static void getMarkTree(Context context, String mark, String recursive,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("mark",mark);
        params.put("recursive",recursive);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.lstNodeService,params,callback);
    }

    /**
     * 获取当前用户相关信息
     */
    public static void getUserProfile(Context context,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("userId",AppCache.getUserInfo().userid);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.oneUserMerchantStatusService,params,callback);
    }

    /**
     * 获取表单详情
     */
    public static void getFormDetail(Context context,String formId,String formCollection,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("formId",formId);
        params.put("formCollection",formCollection);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.oneInfoDetailService,params,callback);
    }

    /**
     * 检查工厂/商家名称是否可用
     * tag = merchantTitle
     */
    public static void checkMerchantTitle(Context context,String merchantTitle,ApiClient.TaggedCallback callback){
        RequestParams params = new RequestParams();
        params.put("merchantTitle",merchantTitle);
        params.put("v","3.7");
        // Unlike the other calls, this one goes through getSignedApi and reports to a
        // TaggedCallback. The queried title is passed both as a parameter and as the tag.
        ApiClient.getSignedApi(context,ApiEndpoints.lstMapMerchantTitleService,params,merchantTitle,callback);
    }

    /**
     * 搜索商家
     * @param page              页码
     * @param pageSize          每页结果数
     * @param merchantType      商家类型
     * @param merchantLocation  区域
     * @param merchantTitle     搜索内容
     */
    public static void searchMerchants(Context context, int page, int pageSize, String merchantType,String merchantLocation, String merchantTitle, ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("pageSize",pageSize);
        params.put("merchantType",merchantType);
        params.put("merchantLocation",merchantLocation);
        params.put("merchantTitle",merchantTitle);
        params.put("v", "3.7");
        ApiClient.getApi(context, ApiEndpoints.lstMapMerchantService, params, callback);
    }

    public static void getMarkInfo(Context context,String mark,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("mark",mark);
        // recursive is fixed to the integer 1 here. getMarkTree takes it as a caller-supplied
        // string and queries lstNodeService instead.
        params.put("recursive",1);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.lstMapAreaService,params,callback);
    }

    /**
     * 获取用户发布的意向列表
     */
    public static void getUserSearchResults(Context context,int page,int pageSize,int userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("pageSize",pageSize);
        // Same non-positive-to-empty rule as searchInfo, but the id travels under "userSearchId".
        params.put("userSearchId",userId>0?userId+"":"");
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.lstMapMerchantPublishService,params,callback);
    }

    /**
     * 获取用户收藏的意向列表
     */
    public static void getUserFavorites(Context context,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        // Reads the cached user directly, so it needs a logged-in user.
        params.put("userId",AppCache.getUserInfo().userid);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.lstUserFavoriteService,params,callback);
    }

    public static void getCompanyCategories(Context context,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("category","company");
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.oneMapCategoryService,params,callback);
    }

    /**
     * 用户中心搜索意向交流
     * @param userId    用户ID
     * @param infoTitle 搜索内容
     */
    public static void searchUserInfo(Context context,int page,int pageSize,int userId,String infoTitle,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("pageSize",pageSize);
        // The id is sent twice, under userId and userSearchId, with the same rule. Both are empty,
        // or both hold the same number, such as "7" and "7".
        params.put("userId",userId<=0?"":userId+"");
        params.put("infoTitle",infoTitle);
        params.put("userSearchId",userId>0?userId+"":"");
        params.put("v","3.7");
        // searchInfo and getUserSearchList share this endpoint, lstInfoIndexService. They differ
        // only in which keys they fill.
        ApiClient.getApi(context,ApiEndpoints.lstInfoIndexService,params,callback);
    }

    /**
     * 获取用户的意向交流列表
     */
    public static void getUserInfoList(Context context,int page,int pageSize,int userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("pageSize",pageSize);
        params.put("userId",userId>0?userId+"":"");
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.lstInfoRecommendService,params,callback);
    }

    /**
     * 获取App配置
     */
    public static void getAppConfig(Context context,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.lstInfoRecommendLocationService,params,callback);
    }

    /**
     * 大搜索界面通用搜索
     */
    public static void searchRecommend(Context context,int page,int pageSize,BORecommendSearchInfo searchInfo,String searchType,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("pageSize",pageSize);
        // The parameter name comes from searchInfo.search_field at run time, with the keywords as
        // its value. A search_field of "infoTitle" with keywords "steel" sends infoTitle=steel.
        params.put(searchInfo.search_field,searchInfo.keywords);
        params.put("searchType",searchType);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.lstInfoSearchService,params,callback);
    }

    /**
     * 获取搜索框配置。
     */
    public static void getSearchBarConfig(Context context,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("v","3.7");
        // The location key is fixed, so this always asks for the main search bar's word list.
        params.put("location","MAIN_SEARCH_BAR");
        ApiClient.getApi(context,ApiEndpoints.lstInfoRecommendWordsService,params,callback);
    }

    /**
     * 获取用户发布的列表
     */
    public static void getUserSearchList(Context context,int page,int pageSize,String userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("pageSize",pageSize);
        // The id is a String passed through unchanged, so the int-based non-positive-to-empty rule
        // used elsewhere does not apply.
        params.put("userSearchId",userId);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.lstInfoIndexService,params,callback);
    }

    /**
     * 获取用户账户信息。
     * @param userId            用户id
     */
    public static void getUserAccount(Context context, int userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.oneInfoAnalysisService,params,callback);
    }

    /**
     * 获取用户设置。
     * @param userId     用户id
     */
    public static void getUserSettings(Context context, int userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.oneInfoModelAnalysisService,params,callback);
    }

    public static void getUserCertification(Context context, int userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        params.put("v","3.7");
        ApiClient.getApi(context,ApiEndpoints.oneUserCertificationService,params,callback);
    }

    /**
     * 表单点赞，收藏，阅读。
     */
    public static void getFormRecord(Context context, String formId, String formCollection, int userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("formId",formId);
        params.put("formCollection",formCollection);
        params.put("userId",userId);
        params.put("v","3.7");
        // This reads the record through getApi on addInfoCollectionService with user only.
        // getFormCount below adds deviceId and targets addInfoReadLogService.
        ApiClient.getApi(context,ApiEndpoints.addInfoCollectionService,params,callback);
    }

    /**
     * 查看详情接口。
     */
    public static void getFormCount(Context context, String formId, String formCollection, int userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("formId",formId);
        params.put("formCollection",formCollection);
        params.put("deviceId",AppCache.getDeviceId());
        params.put("userId",userId);
        params.put("v","3.7");
        // Sending deviceId along with userId lets a read be tied to the device even when userId is
        // not a real account.
        ApiClient.getApi(context,ApiEndpoints.addInfoReadLogService,params,callback);
    }

    public static void publishInfoForUser(Context context, int userId,
                                   String infoType, String showType, String infoContent, String infoTitle,
                                   String infoImage, List<BODetailInfo.LocationBean> infoAddLocation,
                                   ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        params.put("infoType",infoType);
        params.put("showType",showType);
        params.put("infoContent",infoContent);
        params.put("infoTitle",infoTitle);
        params.put("infoAddLocation", GsonProvider.getGson().toJson(infoAddLocation));
        params.put("infoImage",infoImage);
        params.put("v","3.7");
        ApiClient.postApi(context,ApiEndpoints.addInfoDetailService,params,callback);
    }

    public static void sendFormMessage(Context context, String msgContent, String formId, String formCollection, int userId,ApiClient.Callback callback){
        RequestParams params = new RequestParams();
        params.put("msgContent",msgContent);
        params.put("formId",formId);
        params.put("formCollection",formCollection);
        params.put("deviceId",AppCache.getDeviceId());
        params.put("userId",userId);
        params.put("v", "3.7");
        // The form message goes by GET. sendChatMessage below posts through postApi and names
        // sender and receiver separately from userId.
        ApiClient.getApi(context, ApiEndpoints.addInfoLeaveMessageService,params,callback);
    }

    public static void sendChatMessage(Context context, final String content, final int fromUser, final int toUser, String formId,
                                       String formCollection, int userId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.put("content",content);
        params.put("fromUser",fromUser);
        params.put("toUser",toUser);
        params.put("formId",formId);
        params.put("formCollection",formCollection);
        params.put("userId",userId);
        params.put("v", "3.7");
        // fromUser, toUser and userId are all sent as given. No check ties userId to either side
        // of the conversation.
        ApiClient.postApi(context, ApiEndpoints.addInfoMessageDetailService, params, callback);
    }
}
