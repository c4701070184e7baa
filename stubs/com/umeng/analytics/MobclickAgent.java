/** Stand-in of the UMeng analytics SDK, which can't be had here: the app's calls run and report nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** How page views are collected; the app only ever asks for manual collection. */
    public enum PageMode {
        MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignIn(String provider, String userId) {
    }

    public static void onProfileSignOff() {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
