/** Stand-in of the AMap SDK's VirtualEarthProjection (com.autonavi.amap.mapcore), which can't be had here: Web Mercator with 256-px tiles. */
package com.autonavi.amap.mapcore;

public class VirtualEarthProjection {

    /** World pixel (x, y) at the given zoom level to a DPoint of (longitude, latitude). */
    public static DPoint pixelsToLatLong(long pixelX, long pixelY, int levelOfDetail) {
        double size = 256.0 * Math.pow(2, levelOfDetail);
        double longitude = pixelX / size * 360.0 - 180.0;
        double latitude = 90.0 - 360.0 * Math.atan(Math.exp(-(0.5 - pixelY / size) * 2 * Math.PI)) / Math.PI;
        return new DPoint(longitude, latitude);
    }
}
