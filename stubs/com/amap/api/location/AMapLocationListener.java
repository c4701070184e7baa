/** Stand-in of the AMap location SDK's AMapLocationListener, which can't be had here. */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
