/** Stand-in of the AMap SDK's Marker, which can't be had here: a marker kept by the stand-in map; nothing is drawn. */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

public final class Marker {

    private final AMap map;
    private MarkerOptions options;
    private Object object;
    private boolean clickable = true;
    private boolean infoWindowShown;
    /** Set by setPositionByPixels: the marker then stays on that screen pixel while the map moves. */
    private Point fixedPixel;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public LatLng getPosition() {
        if (fixedPixel != null) {
            return map.getProjection().fromScreenLocation(fixedPixel);
        }
        return options.position;
    }

    public void setPositionByPixels(int x, int y) {
        fixedPixel = new Point(x, y);
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
    }

    /** Takes the new options' position, icon, anchor, flags and info-window offset. */
    public void setMarkerOptions(MarkerOptions options) {
        if (options != null) {
            this.options = options;
            if (options.position != null) {
                fixedPixel = null;
            }
        }
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    /** As in the SDK, only a marker whose options enable the info window can show one. */
    public void showInfoWindow() {
        if (options.infoWindowEnable) {
            infoWindowShown = true;
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        map.removeMarker(this);
    }
}
