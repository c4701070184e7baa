/**
 * Stand-in of the AMap search SDK's GeocodeSearch, which can't be had here. There is no geocoding
 * service or gazetteer: a reverse geocode answers with the point's own coordinates as the address,
 * and a place-name geocode answers with no places and a not-available code. Answers reach the
 * listener on the main thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;

public class GeocodeSearch {

    /** Coordinate type of a query: AMap's own (GCJ-02) coordinates. */
    public static final String AMAP = "autonavi";

    /** The SDK's "service not available" code, given for place-name lookups. */
    private static final int CODE_SERVICE_NOT_AVAILABLE = 1003;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    /** Throws like the SDK's constructor may (before privacy consent); the stand-in never does. */
    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        final RegeocodeResult result = new RegeocodeResult(query,
                new RegeocodeAddress(point.getLatitude() + "," + point.getLongitude()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final GeocodeResult result = new GeocodeResult(query, new ArrayList<GeocodeAddress>());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, CODE_SERVICE_NOT_AVAILABLE);
                }
            }
        });
    }
}
