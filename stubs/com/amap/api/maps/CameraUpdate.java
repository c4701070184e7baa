/** Stand-in of the AMap SDK's CameraUpdate, which can't be had here: a camera change for AMap.animateCamera. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

    /** The new camera, or null for a zoom step. */
    final CameraPosition position;
    /** Zoom levels to add when position is null. */
    final float zoomBy;

    CameraUpdate(CameraPosition position, float zoomBy) {
        this.position = position;
        this.zoomBy = zoomBy;
    }
}
