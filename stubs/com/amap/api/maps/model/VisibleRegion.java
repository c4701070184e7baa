/** Stand-in of the AMap SDK's VisibleRegion, which can't be had here: corners of the part of the map on screen. */
package com.amap.api.maps.model;

public final class VisibleRegion {

    /** Top-left corner of the view. */
    public final LatLng farLeft;
    /** Bottom-right corner of the view. */
    public final LatLng nearRight;

    public VisibleRegion(LatLng farLeft, LatLng nearRight) {
        this.farLeft = farLeft;
        this.nearRight = nearRight;
    }
}
