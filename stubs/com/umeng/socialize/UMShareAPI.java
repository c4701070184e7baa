/**
 * Stand-in of the UMeng share SDK's entry point, which can't be had here: it shares nothing, and its sign-in
 * answers one platform identity of this install (no account: the app's server decides who that is).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Sign-in with a platform's account: the listener gets this install's identity on that platform (openid,
     * unionid, name), made once at random and kept in the app's preferences.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("umeng_signin_standin", Context.MODE_PRIVATE);
        String openid = prefs.getString(platform.name(), null);
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(platform.name(), openid).apply();
        }
        Map<String, String> data = new HashMap<>();
        data.put("openid", openid);
        data.put("unionid", "u" + openid);
        data.put("name", "用户" + openid.substring(0, 6));
        data.put("iconurl", "");
        data.put("gender", "");
        if (listener != null) {
            listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
        }
    }

    /** Results of share or sign-in screens are ignored: none was ever started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
