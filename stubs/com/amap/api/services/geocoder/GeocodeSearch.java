/**
 * Stand-in of the AMap search SDK's GeocodeSearch, which can't be had here. There is no geocoding
 * service: a reverse geocode answers from a small gazetteer of district seats (the district within
 * 30 km of the point, nearest first; none elsewhere) with the point's own coordinates as the
 * street part of the address, and a place-name geocode answers with no places and a not-available code. Answers reach the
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
        String coordinates = point.getLatitude() + "," + point.getLongitude();
        String[] district = nearestDistrict(point.getLatitude(), point.getLongitude());
        final RegeocodeResult result = new RegeocodeResult(query, district == null ? new RegeocodeAddress(coordinates)
                : new RegeocodeAddress(district[0], district[1], district[2], district[3],
                        district[0] + district[1] + district[2] + coordinates));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /** Province, city, district, code, latitude and longitude of the gazetteer's district seats. */
    private static final String[][] DISTRICTS = {
        {"北京市", "北京市", "东城区", "110101", "39.9288", "116.4160"},
        {"北京市", "北京市", "西城区", "110102", "39.9123", "116.3660"},
        {"广东省", "广州市", "天河区", "440106", "23.1246", "113.3612"},
        {"广东省", "广州市", "番禺区", "440113", "22.9377", "113.3841"},
        {"广东省", "佛山市", "南海区", "440605", "23.0287", "113.1430"},
        {"广东省", "佛山市", "顺德区", "440606", "22.8057", "113.2930"},
        {"广西壮族自治区", "贵港市", "港北区", "450802", "23.1115", "109.5720"},
        {"山东省", "临沂市", "兰山区", "371302", "35.0516", "118.3478"},
    };

    private static String[] nearestDistrict(double latitude, double longitude) {
        String[] nearest = null;
        double best = 30000;
        for (String[] d : DISTRICTS) {
            double dLat = Math.toRadians(Double.parseDouble(d[4]) - latitude);
            double dLng = Math.toRadians(Double.parseDouble(d[5]) - longitude);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                    * Math.cos(Math.toRadians(Double.parseDouble(d[4]))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            double metres = 2 * 6378137.0 * Math.asin(Math.sqrt(a));
            if (metres <= best) {
                best = metres;
                nearest = d;
            }
        }
        return nearest;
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
