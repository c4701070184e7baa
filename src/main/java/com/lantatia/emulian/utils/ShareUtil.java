/*
 * Wraps the Umeng social SDK for two flows: sharing a web page through a share board, and getting
 * a user's profile by authorizing with a third-party platform. Every share entry point ends in
 * openShareBoard. It builds a UMWeb and opens a ShareAction whose ResultListener shows a toast for
 * the outcome. On success, when extras carry a shopNumber, the listener also reports the platform
 * and shop to the backend through ShopApi.shareShop. fetchPlatformUserInfo turns the SDK's profile
 * map into a RemoteUser and passes it to the callback as JSON, or passes a message on error or
 * cancel.
 */
package com.lantatia.emulian.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantatia.emulian.api.ShopApi;
import com.lantatia.emulian.bean.RemoteUser;
import com.lantatia.emulian.constant.LoginType;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 友盟分享与第三方（微信）授权登录
 */
public class ShareUtil {

    /** 分享面板默认提供的平台 */
    private static final SHARE_MEDIA[] BOARD_PLATFORMS = {
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ
    };

    /** extras中店铺编号的键，分享成功后按平台报给后台 */
    private static final String EXTRA_SHOP_NUMBER = "shopNumber";

    /**
     * 打开分享面板分享网页
     *
     * @param image 缩略图地址，可为空
     */
    public static void shareWebPage(Activity activity, String title, String desc, String link, String image) {
        openShareBoard(activity, title, desc, link, image, BOARD_PLATFORMS, null);
    }

    /** 同 {@link #shareWebPage} */
    public static void share(Activity activity, String title, String desc, String link, String image) {
        shareWebPage(activity, title, desc, link, image);
    }

    /**
     * 打开完整的分享面板
     *
     * @param extras 含shopNumber时，分享成功后把分享的平台和店铺编号报给后台；可为null
     */
    public static void showShareBoardWithExtras(Activity activity, String title, String desc, String link,
                                                String image, Map<String, String> extras) {
        openShareBoard(activity, title, desc, link, image, BOARD_PLATFORMS, extras);
    }

    /**
     * 只提供指定平台的分享面板
     *
     * @param platforms 平台名（SHARE_MEDIA的名字，如 "WEIXIN,WEIXIN_CIRCLE"），用逗号、分号、竖线或空格分隔；
     *                  没有认得的平台时提供全部平台
     * @param extras    同 {@link #showShareBoardWithExtras}
     */
    public static void showShareBoardForPlatforms(Activity activity, String title, String desc, String link,
                                                  String image, String platforms, Map<String, String> extras) {
        List<SHARE_MEDIA> list = new ArrayList<>();
        if (!TextUtils.isEmpty(platforms)) {
            // Any run of separators splits the string, and names are upper-cased, so "weixin, qq"
            // gives WEIXIN and QQ. A leading separator yields an empty first name, which fails
            // valueOf and is only logged.
            for (String name : platforms.split("[,;|\\s]+")) {
                try {
                    SHARE_MEDIA platform = SHARE_MEDIA.valueOf(name.trim().toUpperCase());
                    // Repeated names are kept once, so "QQ,qq" shows a single QQ entry.
                    if (!list.contains(platform)) {
                        list.add(platform);
                    }
                } catch (IllegalArgumentException e) {
                    LogUtils.logWarn("ShareUtil", "unknown share platform: " + name);
                }
            }
        }
        // When no name is recognized, including empty input, the board falls back to
        // BOARD_PLATFORMS.
        SHARE_MEDIA[] display = list.isEmpty() ? BOARD_PLATFORMS : list.toArray(new SHARE_MEDIA[0]);
        openShareBoard(activity, title, desc, link, image, display, extras);
    }

    private static void openShareBoard(Activity activity, String title, String desc, String link, String image,
                                       SHARE_MEDIA[] platforms, Map<String, String> extras) {
        UMWeb web = new UMWeb(link);
        web.setTitle(title);
        web.setDescription(desc);
        // A blank image means the share goes out with no thumbnail.
        if (!TextUtils.isEmpty(image)) {
            web.setThumb(new UMImage(activity, image));
        }
        // Each share gets its own ResultListener holding this activity and these extras, so one
        // share's result never sees another share's extras.
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(platforms)
                .setCallback(new ResultListener(activity, extras))
                .open();
    }

    /** 分享结果提示；成功且带店铺编号时报给后台 */
    private static class ResultListener implements UMShareListener {
        private final Activity activity;
        private final Map<String, String> extras;

        ResultListener(Activity activity, Map<String, String> extras) {
            this.activity = activity;
            this.extras = extras;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            // The report needs non-null extras, a non-empty shopNumber and a non-null platform,
            // while the success toast is shown either way.
            if (extras != null && !TextUtils.isEmpty(extras.get(EXTRA_SHOP_NUMBER)) && platform != null) {
                // A logged-out user is reported with user id "0".
                String userId = MainApplication.isLoggedIn()
                        ? String.valueOf(MainApplication.getCurrentUser().userid) : "0";
                // platform.name() is the enum constant name, such as "WEIXIN_CIRCLE", so the
                // backend receives the same names showShareBoardForPlatforms accepts.
                ShopApi.shareShop(activity, userId, platform.name(), extras.get(EXTRA_SHOP_NUMBER),
                        new ApiClient.Callback() {
                            @Override
                            public void onSuccess(String result) {
                            }

                            @Override
                            public void onFail(String errorInfo) {
                                // A failed report is only logged, and the user sees just the
                                // earlier success toast.
                                LogUtils.logWarn("ShareUtil", "shareShop: " + errorInfo);
                            }
                        });
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            LogUtils.logWarn("ShareUtil", "share failed: " + t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 第三方平台授权并取得用户资料
     *
     * @param callback 成功时得到 {@link RemoteUser} 的JSON，失败或取消时得到提示文字
     */
    public static void fetchPlatformUserInfo(Activity activity, final SHARE_MEDIA platform,
                                             final ApiClient.Callback callback) {
        // getPlatformInfo authorizes and then returns the profile, ending in one of onComplete,
        // onError or onCancel.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                RemoteUser user = new RemoteUser();
                // A key missing from the SDK's map leaves the matching RemoteUser field null.
                user.openid = data.get("openid");
                user.unionid = data.get("unionid");
                user.nickname = data.get("name");
                user.avatar = data.get("iconurl");
                String gender = data.get("gender");
                // "男" maps to 1, "女" to 2, and any other value, null included, to 0.
                user.gender = "男".equals(gender) ? 1 : "女".equals(gender) ? 2 : 0;
                // Any platform other than QQ is recorded as a WeChat login.
                user.loginSite = media == SHARE_MEDIA.QQ ? LoginType.LOGIN_QQ : LoginType.LOGIN_WEIXIN;
                try {
                    // A JSONException raised here ends in the same "授权失败" message as an SDK error.
                    callback.onSuccess(GsonProvider.getGson().toJson(user));
                } catch (JSONException e) {
                    callback.onFail("授权失败");
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                LogUtils.logWarn("ShareUtil", "authorize failed: " + t);
                callback.onFail("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                // Cancelling gives "授权已取消" rather than "授权失败", which is the only way the callback
                // can tell it apart from a failure.
                callback.onFail("授权已取消");
            }
        });
    }
}
