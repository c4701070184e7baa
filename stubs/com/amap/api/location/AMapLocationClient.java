/**
 * Stand-in of the AMap location SDK's AMapLocationClient, which can't be had here: there is no
 * location device or network locating behind it, so starting it delivers no location to the
 * listener.
 */
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    /** Throws like the SDK's constructor may (before privacy consent); the stand-in never does. */
    public AMapLocationClient(Context context) throws Exception {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Nothing can be located here, so the listener is not called. */
    public void startLocation() {
        started = true;
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
