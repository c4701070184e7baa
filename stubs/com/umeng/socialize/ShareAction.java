/**
 * Stand-in of the UMeng share SDK's share action, which can't be had here. The share service can't be reached, so
 * nothing is ever shared: {@link #open()} shows no share board and tells the listener onError at once (as the SDK
 * does when its service fails), for the first platform the board would have offered.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** The platforms the share board offers. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Opens the share board; here it reports the failure described above instead. */
    public void open() {
        if (listener != null) {
            SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
            listener.onError(platform, new IllegalStateException("UMeng share service not available"));
        }
    }
}
