/** Stand-in of the UMeng share SDK's platform names, which can't be had here: only the one the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
