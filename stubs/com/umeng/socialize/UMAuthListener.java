/** Stand-in of the UMeng share SDK's sign-in listener, which can't be had here: told onError by {@link UMShareAPI}. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    /** The action of {@link UMShareAPI#getPlatformInfo}: fetching the user's profile. */
    int ACTION_GET_PROFILE = 2;

    void onStart(SHARE_MEDIA platform);

    /** data: the platform user's profile (openid, unionid, name, gender, iconurl …). */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
