/** Stand-in of the UMeng share SDK's platform keys, which can't be had here: the keys are dropped. */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
