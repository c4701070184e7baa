/** Stand-in of the JPush push SDK, which can't be had here: it registers nothing and receives no pushes. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** No device is registered, so the id is empty, as JPush gives before registration. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
