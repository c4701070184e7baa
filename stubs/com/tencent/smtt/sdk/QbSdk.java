/** Stand-in of the Tencent X5 (TBS) SDK's set-up, which can't be had here: no X5 core is loaded or downloaded. */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    /** Told when the X5 core and view are ready; the stand-in never calls it. */
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
    }

    /** There is no X5 core here. */
    public static boolean isTbsCoreInited() {
        return false;
    }

    public static void preInit(Context context, PreInitCallback callback) {
    }
}
