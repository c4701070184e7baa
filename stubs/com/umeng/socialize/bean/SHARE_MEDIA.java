/** Stand-in of the UMeng share SDK's platform names, which can't be had here: only the ones the app names or offers. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
