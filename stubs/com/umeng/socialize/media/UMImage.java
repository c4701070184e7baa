/** Stand-in of the UMeng share SDK's share image, which can't be had here: it only holds the image's URL. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
