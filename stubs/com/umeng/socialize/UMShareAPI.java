/** Stand-in of the UMeng share SDK's entry point, which can't be had here: it shares and authorises nothing. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Sign-in with a platform's account. The service can't be reached here, so no account is granted: the listener
     * is told onError at once.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                    new IllegalStateException("UMeng sign-in service not available"));
        }
    }

    /** Results of share or sign-in screens are ignored: none was ever started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
