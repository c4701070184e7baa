/*
 * Converts between screen pixel coordinates and latitude/longitude through the AMap projection of
 * a TextureMapView's map. A null view, or a null LatLng, gives null instead of a lookup.
 */
package com.lantatia.emulian.utils;

import android.graphics.Point;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;

public class MapProjectionUtils {

    public static LatLng screenToLatLng(TextureMapView mMapView, int x, int y) {
        if (mMapView == null) {
            return null;
        }
        Point point = new Point(x,y);
        return mMapView.getMap().getProjection().fromScreenLocation(point);
    }

    public static Point latLngToScreen(TextureMapView mMapView, LatLng latLng) {
        if (mMapView != null && latLng != null) {
            return mMapView.getMap().getProjection().toScreenLocation(latLng);
        }
        return null;
    }
}
