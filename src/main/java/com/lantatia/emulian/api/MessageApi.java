/*
 * Builds the request parameters for notice, message, red-point, version, rate, feedback,
 * startup-report and media-upload calls, and passes each set to one ApiClient method. Every method
 * is static and keeps no state. The user's identity comes from AppCache.getUser(),
 * MainApplication.getCurrentUser(), or uid/username arguments from the caller. Upload methods
 * build File objects, pair each with the form field "upalbum", and hand the array to
 * ApiClient.upload. Picture paths are first resolved through BitmapUtils.getPathFromUri and
 * compressed with BitmapUtils.compressImage(path, 1080). uploadPicSingle routes a single path
 * through uploadPicList.
 */
package com.lantatia.emulian.api;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import com.lantatia.emulian.activity.video.Video;
import com.lantatia.emulian.bean.PicInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.picker.clip.util.BitmapUtils;
import com.lantatia.emulian.utils.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息和信息相关接口的网络调用.
 */
public class MessageApi {
    /**
     * Pins API version 3.7 and reads the user id from AppCache.getUser(), so a user must be set
     * before this is called.
     */
    public static void getAnnounceDetail(Context ctx, String newsId, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("v", "3.7");
        params.put("announceId", newsId);
        params.put("userId", AppCache.getUser().userid);

        ApiClient.request(ctx, ApiUrls.ANNOUNCE_DETAIL, params, listener);
    }

    /**
     * 上报启动数据.
     */
    public static void reportStartupDevice(Context ctx, String appV, String latlng, String location, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        // The userId field is added only for a logged-in session, and AppCache.getUser() is not
        // called otherwise. The device fields are sent in either case.
        if (MainApplication.isLoggedIn()) {
            params.put("userId", AppCache.getUser().userid);
        }

        params.put("deviceId", AppCache.getDeviceId());
        params.put("app", "MCMT");
        params.put("appVersion", appV);
        params.put("startupDevice", "NA");
        // Manufacturer and model are joined with a colon, for example "ManufacturerX:ModelY".
        params.put("deviceName", Build.MANUFACTURER + ":" + Build.MODEL);
        params.put("location", location);
        params.put("coordinate", latlng);
        // Build.VERSION.SDK is the API level as a string, such as "23". It is looked up in
        // AppCache's version-name table, and the result is prefixed with "Android ".
        params.put("deviceVersion", ("Android " + AppCache.getAndroidVersionNames().get(Build.VERSION.SDK)));
        params.put("needJsonObject", "true");
        ApiClient.postApi(ctx, ApiUrls.STARTUP_REPORT, params, listener);
    }

    /**
     * 检测升级
     */
    public static void checkNewVersion(Context ctx, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        // The installed version code is read through DeviceInfo and sent as a string. The version
        // comparison happens on the server.
        params.put("code", String.valueOf(DeviceInfo.getVersionCode(ctx)));
        ApiClient.request(ctx, ApiUrls.CHECK_VERSION, params, listener);
    }

    /**
     * 获取外汇信息
     */
    public static void getForexRates(Context ctx, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("v", "3.4");
        ApiClient.request(ctx, ApiUrls.FOREX_RATES, params, listener);
    }

    /**
     * 提交意见反馈
     */
    public static void submitFeedback(Context ctx, int customerId, String content, String contact, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("action", "feedback");
        // The int is turned into a string by concatenation. This call goes through postLegacy
        // with an "action" field instead of an ApiUrls endpoint.
        params.put("id_customer", customerId + "");
        params.put("content", content);
        params.put("phone", contact);
        ApiClient.postLegacy(ctx, params, listener);
    }

    /**
     * 获取消息列表
     */
    public static void getMessageCountList(Context ctx, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("v", "3.7");
        // Both fields come from the cached user. userId carries the numeric id, while "to" carries
        // the username.
        params.put("userId", AppCache.getUser().userid);
        params.put("to", AppCache.getUser().username);
        ApiClient.request(ctx, ApiUrls.MESSAGE_COUNT_LIST, params, listener);
    }

    /**
     * 获取消息条目
     */
    public static void getMessageDetail(Context ctx, String collection, String id, String from, String to, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("v", "3.7");
        // The collection and id name the message source, and from/to name the two users. The
        // reader's own id is added from AppCache.
        params.put("userId", AppCache.getUser().userid);
        params.put("formCollection", collection);
        params.put("formId", id);
        params.put("toUser", to);
        params.put("fromUser", from);
        ApiClient.request(ctx, ApiUrls.MESSAGE_DETAIL, params, listener);
    }

    /**
     * 获取消息未读数
     */
    public static void getMessageUnreadCount(Context ctx, int messageUserId, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("v", "3.7");
        params.put("userId", AppCache.getUser().userid);
        // messageUserId is the other party whose unread count is asked for, and userId is the
        // cached reader.
        params.put("messageUserId", messageUserId);
        ApiClient.request(ctx, ApiUrls.MESSAGE_UNREAD_COUNT, params, listener);
    }


    /**
     * 获取更新日志信息.
     */
    public static void getLogbackInfo(Context ctx, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        // This call sends an empty parameter set, so everything beyond the endpoint is left to
        // ApiClient.
        ApiClient.request(ctx, ApiUrls.LOGBACK_INFO, params, listener);
    }

    /**
     * 获取消息未读数
     */
    public static void getMessageCount(Context ctx, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("v", "3.7");
        params.put("to", AppCache.getUser().username);
        params.put("userId", AppCache.getUser().userid);
        ApiClient.request(ctx, ApiUrls.MESSAGE_COUNT, params, listener);
    }

    /**
     * 获取消息条目
     */
    public static void getMessage(Context ctx, int msgId, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("v", "3.7");
        // This call sends no user id, only the message id and the pinned version.
        params.put("msgid", msgId);
        ApiClient.request(ctx, ApiUrls.MESSAGE, params, listener);
    }

    /**
     * 获取mlpark图片.
     */
    public static void getMlparkInfo(Context ctx, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        // The park id is fixed at 1 and does not come from the caller.
        params.put("parkId", 1);
        ApiClient.request(ctx, ApiUrls.MLPARK_INFO, params, listener);
    }

    /**
     * 获取红点列表
     */
    public static void getRedpointList(Context ctx, int userId, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        ApiClient.request(ctx, ApiUrls.REDPOINT_LIST, params, listener);
    }

    /**
     * 获取汇率
     */
    public static void getCurrencyList(Context ctx, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("v", "3.4");
        ApiClient.request(ctx, ApiUrls.CURRENCY_LIST, params, listener);
    }

    /**
     * 更新红点
     */
    public static void updateRedpoint(Context ctx, int userId, int pointId, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pointId", pointId);
        ApiClient.request(ctx, ApiUrls.UPDATE_REDPOINT, params, listener);
    }

    /**
     * 上传单张图片；file:// 路径会先解析并压缩
     */
    public static void uploadSinglePic(Context ctx, String path, ApiClient.Callback listener) {
        if (path.startsWith("file://")) {
            path = BitmapUtils.getPathFromUri(ctx, Uri.parse(path));
            path = BitmapUtils.compressImage(path, 1080);
        }
        File file = new File(path);
        // The form field name "upalbum" is used by every upload method in this class, whatever the
        // media type.
        Pair<String, File> p = new Pair<String, File>("upalbum", file);
        RequestParams params = new RequestParams();
        params.put("mid", "6");
        params.put("from", "album");
        params.put("isremote", 0);
        params.put("uid", MainApplication.getCurrentUser().userid);
        params.put("username", MainApplication.getCurrentUser().username);
        // A single picture goes to UPLOAD_PICS with mid "6", whereas the list uploads send mid
        // "27" to the same endpoint.
        ApiClient.upload(ctx, ApiUrls.UPLOAD_PICS, params, new Pair[]{p}, listener);
    }

    /**
     * 上传单个文件
     */
    public static void uploadAlbumFile(Context ctx, int uid, String username, String path, ApiClient.Callback listener) {
        // The path is used as-is, with no URI resolution or compression. The file goes to
        // UPLOAD_FILE instead of UPLOAD_PICS.
        File file = new File(path);
        Pair<String, File> p = new Pair<String, File>("upalbum", file);
        RequestParams params = new RequestParams();
        params.put("mid", "6");
        params.put("from", "album");
        params.put("isremote", 0);
        params.put("uid", uid);
        params.put("username", username);
        ApiClient.upload(ctx, ApiUrls.UPLOAD_FILE, params, new Pair[]{p}, listener);
    }

    public static void uploadPicList(Context ctx, int uid, String username, List<String> paths, ApiClient.Callback listener) {
        // The array has one slot per path. Every path is resolved and compressed whatever its
        // scheme, unlike in uploadSinglePic. For example, three paths produce three pairs, all
        // named "upalbum".
        Pair<String, File>[] pairs = new Pair[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            path = BitmapUtils.getPathFromUri(ctx, Uri.parse(path));
            path = BitmapUtils.compressImage(path, 1080);
            File file = new File(path);
            Pair<String, File> p = new Pair<String, File>("upalbum", file);
            pairs[i] = p;
        }
        RequestParams params = new RequestParams();
        params.put("mid", "27");
        params.put("from", "album");
        params.put("isremote", 0);
        params.put("uid", uid);
        params.put("username", username);
        ApiClient.upload(ctx, ApiUrls.UPLOAD_PICS, params, pairs, listener);
    }

    public static void uploadPicSingle(Context ctx, String path, ApiClient.Callback listener) {
        List<String> list = new ArrayList<>();
        list.add(path);
        uploadPicList(ctx, MainApplication.getCurrentUser().userid, MainApplication.getCurrentUser().username, list, listener);
    }

    public static void uploadPicInfos(Context ctx, List<PicInfo> picInfos, int uid, String username, ApiClient.Callback listener) {
        Pair<String, File>[] pairs = new Pair[picInfos.size()];
        for (int i = 0; i < picInfos.size(); i++) {
            PicInfo info = picInfos.get(i);
            // Only infos flagged needUpLoad7ny have their url resolved, compressed and placed in
            // pairs, at the same index as in picInfos.
            if (info.needUpLoad7ny) {
                String path = info.url;
                path = BitmapUtils.getPathFromUri(ctx, Uri.parse(path));
                path = BitmapUtils.compressImage(path, 1080);
                File file = new File(path);
                Pair<String, File> p = new Pair<String, File>("upalbum", file);
                pairs[i] = p;
            }
        }
        RequestParams params = new RequestParams();
        params.put("mid", "27");
        params.put("from", "album");
        params.put("isremote", 0);
        params.put("uid", uid);
        params.put("username", username);
        ApiClient.upload(ctx, ApiUrls.UPLOAD_PICS, params, pairs, listener);
    }

    /**
     * 多个视频上传.
     */
    public static void uploadVideos(Context ctx, int uid, String username, List<Video> videos, ApiClient.Callback listener) {
        Pair<String, File>[] pairs = new Pair[videos.size()];
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            // Videos are not resolved or compressed. Each video.path is wrapped directly in a File
            // and sent with from "video" to the picture endpoint.
            File file = new File(video.path);
            Pair<String, File> p = new Pair<String, File>("upalbum", file);
            pairs[i] = p;
        }
        RequestParams params = new RequestParams();
        params.put("mid", "27");
        params.put("from", "video");
        params.put("isremote", 0);
        params.put("uid", uid);
        params.put("username", username);
        ApiClient.upload(ctx, ApiUrls.UPLOAD_PICS, params, pairs, listener);
    }

    /**
     * 公告已读: logs that the current user read the notice. Any answer but a failure counts as read.
     */
    public static void readNotice(Context ctx, String noticeId, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("noticeId", noticeId);
        // The reader's id comes from AppCache.getUser(), so a cached user must be present. The
        // endpoint is an ApiEndpoints path, not an ApiUrls one.
        params.put("userId", AppCache.getUser().userid);
        ApiClient.request(ctx, ApiEndpoints.addNoticelogService, params, listener);
    }
}
