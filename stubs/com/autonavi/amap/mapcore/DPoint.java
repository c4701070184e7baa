/** Stand-in of the AMap SDK's DPoint (com.autonavi.amap.mapcore), which can't be had here: a point of doubles (x longitude, y latitude). */
package com.autonavi.amap.mapcore;

public class DPoint {

    public double x;
    public double y;

    public DPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** The SDK pools these points; the stand-in has no pool, so there is nothing to give back. */
    public void recycle() {
    }
}
