/** Stand-in of the UMeng share SDK's entry point, which can't be had here: it shares and authorises nothing. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Results of share or sign-in screens are ignored: none was ever started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
