/** Stand-in of the Tencent Bugly crash-report SDK, which can't be had here: it collects and uploads nothing. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context) {
    }
}
