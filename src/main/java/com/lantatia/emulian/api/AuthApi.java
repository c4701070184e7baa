/*
 * Builds the request parameters for login, registration, SMS, credit-validation and
 * identity-verification calls, and passes each set to one ApiClient method along with an ApiUrls
 * or ApiEndpoints path. Every method is static: it creates a new RequestParams, fills it from its
 * arguments and from shared state, then makes a single ApiClient call. The shared state is the
 * current user from MainApplication and the device id from AppCache. Results come back only
 * through the supplied Callback. The class holds no state except the public SMS template
 * constants, which callers pass as the types argument of sendSms.
 */
package com.lantatia.emulian.api;

import android.content.Context;
import android.text.TextUtils;

import com.lantatia.emulian.bean.AuthCompInfo;
import com.lantatia.emulian.bean.AuthCorInfo;
import com.lantatia.emulian.bean.AuthTNInfo;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;

/**
 * 认证相关网络调用.
 */
public class AuthApi {
    /**
     * These constants are meant for the types argument of sendSms, which sends the chosen value as
     * the "template" field.
     */
    public static final String SMS_TYPE_CHECK_MOBILE = "sms001";
    public static final String SMS_TYPE_2 = "sms002";
    public static final String SMS_TYPE_3 = "sms003";
    public static final String SMS_TYPE_REGISTER = "sms004";
    public static final String SMS_TYPE_5 = "sms005";
    public static final String SMS_TYPE_RESET_PASSWORD = "sms006";
    public static final String SMS_TYPE_7 = "sms007";
    public static final String SMS_TYPE_8 = "sms008";
    public static final String SMS_TYPE_PAY_PASSWORD = "sms009";

    /**
     * 向对应的手机号发送验证码
     */
    public static void sendVerifyCode(Context ctx, String mobile, ApiClient.Callback listener) {
        // Only the mobile number is sent. Unlike sendSms, there is no template, image code or
        // device id.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        ApiClient.request(ctx, ApiUrls.SEND_VERIFY_CODE, params, listener);
    }

    /**
     * Sends the fields shared by every auth type, then the images, then the fields of the concrete
     * subclass chosen by authInfo.type. An unknown type string sends only the shared fields and
     * images. The current user's userid is read from MainApplication.getCurrentUser() with no null
     * check, and authInfo.images must be non-null.
     */
    public static void submitAuthInfo(Context ctx, BaseAuthInfo authInfo, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("userId", MainApplication.getCurrentUser().userid);
        params.put("type", authInfo.type);
        for (int i = 0; i < authInfo.images.size(); i++) {
            // The first image goes under "thumb" with no suffix, and later ones take their index
            // as a suffix. For example, three images are sent as thumb, thumb1 and thumb2.
            params.put("thumb" + (i == 0 ? "" : i), authInfo.images.get(i));
        }

        switch (authInfo.type) {
            case "truename":
                // The downcast depends on the type string matching the concrete class. A
                // "truename" type carried by a different subclass throws ClassCastException.
                AuthTNInfo authTNInfo = (AuthTNInfo) authInfo;
                params.put("title", authTNInfo.truename);
                params.put("cerType", authTNInfo.certificateType);
                params.put("cerNum", authTNInfo.certificateNum);
                break;

            case "company":
                AuthCompInfo authCompInfo = (AuthCompInfo) authInfo;
                params.put("title", authCompInfo.company);
                params.put("isUnify", authCompInfo.isUnify);
                // Only one of the two codes is sent. isUnify 0 sends creditCode, and any other
                // value, such as 1, sends registerCode.
                if (authCompInfo.isUnify == 0) {
                    params.put("creditCode", authCompInfo.unifiedCreditCode);
                } else {
                    params.put("registerCode", authCompInfo.registerCode);
                }
                break;

            case "corAccount":
                AuthCorInfo authCorInfo = (AuthCorInfo) authInfo;
                params.put("title", authCorInfo.cAccount);
                params.put("cAccountType", authCorInfo.cAccountType);
                params.put("cAccountNum", authCorInfo.cAccountNum);
                params.put("cAccBankCode", authCorInfo.cAccBankCode);
                // The card type is a fixed literal and is not taken from authInfo.
                params.put("cAccBankcardType", "储蓄卡");
                params.put("cAccBankBranch", authCorInfo.cAccBankBranch);
                params.put("cAccMobile", authCorInfo.cAccMobile);
                break;
        }

        ApiClient.request(ctx, ApiUrls.SUBMIT_AUTH, params, listener);
    }

    /**
     * 获取信用验证信息
     */
    public static void getValidateInfo(Context ctx, String type, int userId, ApiClient.Callback listener) {
        // Identical to getCurrentValidateInfo except that the userId comes from the caller instead
        // of the logged-in user.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("type", type);
        ApiClient.request(ctx, ApiUrls.VALIDATE_INFO, params, listener);
    }

    /**
     * 获取当前用户的信用验证信息
     */
    public static void getCurrentValidateInfo(Context ctx, String type, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("userId", MainApplication.getCurrentUser().userid);
        params.put("type", type);
        ApiClient.request(ctx, ApiUrls.VALIDATE_INFO, params, listener);
    }

    /**
     * 得到指定用户的信用列表
     */
    public static void getValidateList(Context ctx, int userId, ApiClient.Callback listener) {
        // Sends the same parameters to the same endpoint as getValidateListForUser.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        ApiClient.request(ctx, ApiUrls.VALIDATE_LIST, params, listener);
    }

    /**
     * 得到当前用户的信用列表
     */
    public static void getCurrentValidateList(Context ctx, ApiClient.Callback listener) {
        // The userId comes from MainApplication.getCurrentUser(), with no null check.
        RequestParams params = new RequestParams();
        params.put("userId", MainApplication.getCurrentUser().userid);
        ApiClient.request(ctx, ApiUrls.VALIDATE_LIST, params, listener);
    }

    /**
     * 得到指定用户的信用列表
     */
    public static void getValidateListForUser(Context ctx, int userId, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        ApiClient.request(ctx, ApiUrls.VALIDATE_LIST, params, listener);
    }

    /**
     * This goes through postApi rather than request, and uses the lowercase uid/regid keys.
     * updateAuthParam shares the AUTH_UPDATE endpoint and mid value but sends one caller-chosen
     * field in place of mobile and smscode.
     */
    public static void submitAuthUpdate(Context ctx, int userId, int registId,String mobile,String smsCode, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("mid", "2");
        params.put("uid", userId);
        params.put("regid", registId);
        params.put("mobile",mobile);
        params.put("smscode",smsCode);
        ApiClient.postApi(ctx, ApiUrls.AUTH_UPDATE, params, listener);
    }

    /**
     * 取消指定信用认证
     */
    public static void cancelValidate(Context ctx, String type, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        // This cancels the validation of the given type for the current user only. There is no
        // userId argument.
        params.put("userId", MainApplication.getCurrentUser().userid);
        params.put("type", type);
        ApiClient.request(ctx, ApiUrls.CANCEL_VALIDATE, params, listener);
    }

    /**
     * 调用工商认证接口进行唯一身份验证
     */
    public static void getDoorgodAuth(Context ctx, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("mid", "1");
        // The same path string is passed to requestWithTag as both the URL and the tag.
        String path = ApiUrls.DOORGOD_AUTH;
        ApiClient.requestWithTag(ctx, path, params, path, listener);
    }

    /**
     * 调用工商认证接口进行唯一身份验证
     */
    public static void getCompanyInfo(Context ctx, int userId, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        // The user id is sent under "uid", not the "userId" key used by the validation calls.
        params.put("uid", userId);
        ApiClient.request(ctx, ApiUrls.COMPANY_INFO, params, listener);
    }

    /**
     * 登陆.
     */
    public static void loginByMobile(Context ctx, String username, String pwd, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        // The "option" value is fixed, so this method only covers the mobile-number login. The
        // device id from AppCache goes with the credentials.
        params.put("mid", "2");
        params.put("option", "mobile");
        params.put("accountname", username);
        params.put("password", pwd);
        params.put("deviceId", AppCache.getDeviceId());
        ApiClient.request(ctx, ApiUrls.LOGIN_MOBILE, params, listener);
    }

    /**
     * 更新密码.
     */
    public static void updatePassword(Context ctx, String mobile, String validateCode, String password, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        // The SMS code key here is "smsCode", whereas register, loginBySms and bindAccount send
        // "smscode".
        params.put("mobile", mobile);
        params.put("smsCode", validateCode);
        params.put("newPasswd", password);
        ApiClient.request(ctx, ApiUrls.UPDATE_PASSWORD, params, listener);
    }

    /**
     * 注册.
     */
    public static void register(Context ctx, String validateCode, String mobile, String pwd, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        // Registration sends no device id, unlike loginByMobile and loginByThirdParty.
        params.put("mid", "2");
        params.put("smscode", validateCode);        // 验证码
        params.put("mobile", mobile);               // 用户名
        params.put("password", pwd);                // 密码
        params.put("regid", "6");                   // 用户注册来源

        ApiClient.request(ctx, ApiUrls.REGISTER, params, listener);
    }

    /**
     * 第三方登陆.
     */
    public static void loginByThirdParty(Context ctx, String appid, String uuid, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("openid", appid);                // 第三方获取的用户唯一ID
        params.put("unionid", uuid);                // 第三方渠道的唯一标示
        params.put("deviceId", AppCache.getDeviceId());            // 登陆手机当前设备的唯一ID
        // The API version is pinned per call. sendSms sends "3.6", while this method and the other
        // login and bind calls send "3.4".
        params.put("v", "3.4");
        ApiClient.request(ctx, ApiUrls.LOGIN_THIRD_PARTY, params, listener);
    }

    /**
     * @param types      短信类型.
     * @param imgCode    图片验证码，默认为"1000"
     */
    public static void sendSms(Context ctx, String mobile, String types, String imgCode, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("mid", "1");
        params.put("phone", mobile);                // 手机号
        // The debug flag is sent as the text form of AppConfig.DEBUG_MODE.
        params.put("mb_debug", String.valueOf(AppConfig.DEBUG_MODE));
        params.put("template", types);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing image code is also
        // replaced by the default.
        if (TextUtils.isEmpty(imgCode)) {
            imgCode = "1000";
        }
        params.put("imgCode", imgCode);
        params.put("v", "3.6");
        params.put("deviceId", AppCache.getDeviceId());
        ApiClient.request(ctx, ApiUrls.SEND_SMS, params, listener);
    }

    /**
     * 短信登陆.
     */
    public static void loginBySms(Context ctx, String mobile, String sms_code, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        // Only the mobile and code are sent. There is no device id, unlike the password and
        // third-party logins.
        params.put("mobile", mobile);
        params.put("smscode", sms_code);
        params.put("v", "3.4");
        ApiClient.request(ctx, ApiUrls.LOGIN_SMS, params, listener);
    }

    /**
     * 账号绑定.
     *
     * @param mobile    手机号码
     * @param sms_code  短信验证码
     * @param site      第三方账号类型.
     * @param openid    第三方appid
     * @param status    绑定状态
     */
    public static void bindAccount(Context ctx, String mobile, String sms_code, String site, String openid, String unionid, int status,
                                   ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("site", site);
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("smscode", sms_code);
        params.put("mobile", mobile);
        params.put("v", "3.4");
        // Unlike the string fields around it, status is put as an int.
        params.put("status", status);
        ApiClient.request(ctx, ApiUrls.BIND_ACCOUNT, params, listener);
    }

    public static void updateAuthParam(Context ctx, int userId, int regId, String key, String value, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("mid", "2");
        params.put("uid", userId);
        params.put("regid", regId);
        // The caller chooses both the field name and the value, so one method can update any
        // single auth field.
        params.put(key, value);
        ApiClient.postApi(ctx, ApiUrls.AUTH_UPDATE, params, listener);
    }

    /**
     * 获取签名用的key: sent unsigned, as a signed call needs the key first.
     */
    public static void getAppKey(Context ctx, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        params.put("deviceId", AppCache.getDeviceId());
        // The parameters are passed before the path here, and the literal "appkey" is an extra
        // argument to requestWithTimestamp.
        ApiClient.requestWithTimestamp(ctx, params, ApiEndpoints.appkeyAuthService, "appkey", listener);
    }

    /**
     * 获取图片验证码: the answer is the image, base64-encoded.
     */
    public static void requestImageCode(Context ctx, String deviceId, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        // The device id comes from the caller, not from AppCache as in the other calls.
        params.put("deviceId", deviceId);
        ApiClient.getApi(ctx, ApiEndpoints.oneImgverificationService, params, listener);
    }

    /**
     * 获取用户信息: the answer is the User record of the given id, as the login calls return it.
     */
    public static void getUserInfo(Context ctx, int userId, ApiClient.Callback listener) {
        RequestParams params = new RequestParams();
        // The user id is sent under "uid" to an ApiEndpoints path rather than an ApiUrls one.
        params.put("uid", userId);
        ApiClient.request(ctx, ApiEndpoints.oneAuthService, params, listener);
    }
}
