/** Stand-in of the AMap SDK's IPoint (com.autonavi.amap.mapcore), which can't be had here: an integer pixel point. */
package com.autonavi.amap.mapcore;

public class IPoint {

    public int x;
    public int y;

    public IPoint() {
    }
}
