/*
 * Gates publishing on the current user's real-name or company verification flags and keeps those
 * flags in step with the server. refreshAuthStatus fetches the verification list, stores it in
 * authInfoList and writes "1" or "-1" into the user's vtruename and vcompany through
 * MainApplication.setCurrentUser. publishWithAuth later reads those same two fields, so it decides
 * on whatever the last successful refresh wrote.
 */
package com.lantatia.emulian.utils;

import android.app.Dialog;
import android.content.Context;

import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.auth.UserAuthActivity;
import com.lantatia.emulian.activity.publish.PublishSourceActivity;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient.Callback;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

public class AuthUtils {

    /**
     * Holds the list parsed from the last successful refreshAuthStatus response; it stays null
     * until one succeeds and is replaced wholesale on each success.
     */
    public static List<BaseAuthInfo> authInfoList;

    public static void publishWithAuth(Context context) {
        // Either flag being "1" is enough; "-1", null or any other value falls through to the tip
        // dialog.
        if ("1".equals(MainApplication.getCurrentUser().vtruename) || "1".equals(MainApplication.getCurrentUser().vcompany)) {
            PublishSourceActivity.start(context);
        } else {
            DialogUtils.showTipDialog(context, "提示", "您需要进行实名认证或者公司认证后才可以继续操作",
                    "实名认证", "取消", new DialogUtils.DialogActionListener() {
                        @Override
                        public void onSure(Dialog dialog) {
                            // The confirm button always opens the real-name flow with "truename",
                            // even though an approved company flag would also unlock publishing.
                            UserAuthActivity.start(context, "truename");
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    public static void refreshAuthStatus(Context context) {
        // Without a login there is no user to refresh, so the login screen opens instead and no
        // flags change.
        if (MainApplication.isLoggedIn()) {
            AuthApi.getCurrentValidateList(context, new Callback() {
                @Override
                public void onSuccess(String json) throws JSONException {
                    authInfoList = GsonProvider.getGson().fromJson(json, new TypeToken<List<BaseAuthInfo>>() {
                    }.getType());
                    boolean userAuthed = BaseAuthInfo.isAuthApproved("truename", authInfoList);
                    boolean companyAuthed = BaseAuthInfo.isAuthApproved("company", authInfoList);
                    // Each flag is written both ways, so a verification that is no longer approved
                    // resets the field to "-1" rather than leaving an earlier "1" in place.
                    if (userAuthed) {
                        User user = MainApplication.getCurrentUser();
                        user.vtruename = "1";
                        MainApplication.setCurrentUser(user);
                    } else {
                        User user = MainApplication.getCurrentUser();
                        user.vtruename = "-1";
                        MainApplication.setCurrentUser(user);
                    }
                    if (companyAuthed) {
                        User user = MainApplication.getCurrentUser();
                        user.vcompany = "1";
                        MainApplication.setCurrentUser(user);
                    } else {
                        User user = MainApplication.getCurrentUser();
                        user.vcompany = "-1";
                        MainApplication.setCurrentUser(user);
                    }
                }

                // A failed request leaves authInfoList and both user flags as they were.
                @Override
                public void onFail(String message) {

                }
            });
        } else {
            LoginActivity.start(context);
        }
    }

}
