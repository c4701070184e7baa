/**
 * Stand-in of the AMap SDK's map controller (com.amap.api.maps.AMap), which can't be had here: no
 * tiles are loaded or drawn. It keeps the camera, markers, settings and listeners in memory,
 * answers projections for its view's size, and reports camera moves, map load and taps to the
 * listeners on the main thread.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.autonavi.amap.mapcore.IPoint;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public static final int MAP_TYPE_SATELLITE = 2;

    public static final int MAP_TYPE_NORMAL = 1;
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final double EARTH_RADIUS = 6378137.0;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        /** true when the click was handled; otherwise the map shows the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    /** The SDK's initial camera: Beijing (Tiananmen) at zoom 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private CustomMapStyleOptions customMapStyle;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private boolean loaded;
    /** Counts camera animations, so a finished one that has been superseded is told apart. */
    private int animation;

    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        customMapStyle = options;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Told once, when the map view first gets a size (a listener set after that is not told). */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Moves the camera at once; the camera-change listener hears onCameraChange next on the main
     * thread and onCameraChangeFinish (then callback.onFinish) after durationMs. A newer move
     * before that cancels this one's finish (callback.onCancel).
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        CameraPosition target = update.position;
        if (target == null) {
            target = new CameraPosition(camera.target, camera.zoom + update.zoomBy, camera.tilt, camera.bearing);
        }
        camera = new CameraPosition(target.target != null ? target.target : camera.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, target.zoom)), target.tilt, target.bearing);
        final int id = ++animation;
        final CameraPosition moved = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (id != animation) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(moved);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, Math.max(0, durationMs));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    /** Removes every marker. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.hideInfoWindow();
        }
        markers.clear();
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /** Ground metres per screen pixel at the camera's centre and zoom. */
    public float getScalePerPixel() {
        return (float) (Math.cos(Math.toRadians(camera.target.latitude)) * 2 * Math.PI * EARTH_RADIUS
                / Projection.worldSize(camera.zoom));
    }

    /** The camera centre in world pixels at zoom 20. */
    public void getP20MapCenter(IPoint point) {
        double size = Projection.worldSize(20);
        point.x = (int) Projection.worldX(camera.target.longitude, size);
        point.y = (int) Projection.worldY(camera.target.latitude, size);
    }

    void onViewSized() {
        if (!loaded) {
            loaded = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapLoadedListener != null) {
                        mapLoadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    /** A tap at view pixel (x, y): the topmost visible clickable marker whose icon covers it, else the map. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            BitmapDescriptor icon = marker.getIcon();
            if (!marker.isVisible() || !marker.isClickable() || icon == null || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            float left = p.x - marker.getAnchorU() * icon.getWidth();
            float top = p.y - marker.getAnchorV() * icon.getHeight();
            if (x >= left && x < left + icon.getWidth() && y >= top && y < top + icon.getHeight()) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    /**
     * A drag of (dx, dy) view pixels, when scroll gestures are on: the map follows the finger, so
     * the point that was dx, dy before the centre becomes the centre, and the camera change is told.
     */
    void onDrag(float dx, float dy) {
        if (!uiSettings.isScrollGesturesEnabled()) {
            return;
        }
        LatLng target = getProjection().fromScreenLocation(
                new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy)));
        animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing)), 0, null);
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        markers.clear();
    }
}
