/*
 * Lets the user pick a location by panning an AMap map under a pin held at the screen centre, then
 * hands the centre coordinate and its reverse-geocoded address to EventBus subscribers as a
 * BOMerchantEvent. initData sets up the map, and a one-shot location fix animates the camera to
 * the device position. Each settled camera move stores the new centre, clears the old address and
 * starts an async reverse geocode. onRegeocodeSearched fills regeocodeResult only for a reply that
 * matches the current centre, and the confirm button posts the event and closes only once that
 * result is present. The map view follows the activity's create, resume, pause and destroy
 * callbacks.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.BOMerchantEvent;
import com.lantatia.emulian.utils.AssetLoader;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class BOMerchantSelectLocationActivity extends BaseActivity
        implements AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener {

    private TextureMapView mapView;

    private TextView confirmButton;

    private AMap aMap;

    private UiSettings uiSettings;

    private GeocodeSearch geocodeSearch;

    private AMapLocationClient locationClient;

    /**
     * Camera target after the last finished move; null until the first move ends, and sent with
     * regeocodeResult on confirm.
     */
    private LatLng centerLatLng;

    /**
     * Address for centerLatLng; null while a reverse geocode is pending, after a failed one, or
     * when no geocoder could be created.
     */
    private RegeocodeResult regeocodeResult;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bo_merchant_select_location);
    }

    /**
     * Asks for a single high-accuracy fix, with setOnceLocationLatest asking for the most recent
     * fix. A successful fix only moves the camera; the settled move then triggers the reverse
     * geocode, so the coordinate and its address stay in step.
     */
    private void initLocation() throws Exception {
        locationClient = new AMapLocationClient(mContext);
        AMapLocationClientOption option = new AMapLocationClientOption();
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    // An error code of 0 is success. Any other code is only logged, and the map
                    // keeps its current position for the user to pan by hand.
                    if (aMapLocation.getErrorCode() == 0) {
                        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        moveCameraTo(latLng);
                    } else {
                        LogUtils.logWarn("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    private void initMap() {
        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

        //设置地图自定义样式
        CustomMapStyleOptions styleOptions = new CustomMapStyleOptions();
        //设置自定义样式文件
        styleOptions.setStyleDataPath(AssetLoader.copyAssetToFiles(this, "map_coverage_default.data"));
        //加载自定义样式
        aMap.setCustomMapStyle(styleOptions);

        //设置镜头移动监听
        aMap.setOnCameraChangeListener(this);
        try {
            // If the GeocodeSearch constructor throws, geocodeSearch stays null.
            // onCameraChangeFinish then returns before querying, so regeocodeResult is never set
            // and confirm keeps showing the failure toast.
            geocodeSearch = new GeocodeSearch(mContext);
            //逆编码坐标结果回调监听
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        // The centre marker waits for the map to load, so the camera target can be projected to
        // screen pixels on a laid-out map.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                addCenterMarker();
            }
        });

        try {
            // Location starts last, after the camera listener and geocoder are in place, so the
            // camera move from the first fix reaches onCameraChangeFinish.
            initLocation();
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the 25 x 31 dp pin image into a marker at the screen point of the current camera
     * target. The local centerLatLng shadows the field and leaves it unchanged.
     */
    private void addCenterMarker() {
        ImageView markerView = new ImageView(mContext);
        markerView.setLayoutParams(new ViewGroup.LayoutParams(DeviceInfo.dpToPx(mContext, 25), DeviceInfo.dpToPx(mContext, 31)));
        markerView.setScaleType(ImageView.ScaleType.FIT_XY);
        markerView.setImageResource(R.drawable.icon_bo_location_blue_point);

        CameraPosition centerPosition = aMap.getCameraPosition();
        LatLng centerLatLng = centerPosition.target;

        Point centerPoint = aMap.getProjection().toScreenLocation(centerLatLng);

        // Anchor (0.5, 1) places the bottom middle of the image, the pin's tip, on the position
        // rather than the image's centre.
        final Marker marker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromView(markerView)));

        // Positioning by pixels ties the marker to a screen point instead of a coordinate, so it
        // stays over the map centre while the map pans beneath it.
        marker.setPositionByPixels(centerPoint.x, centerPoint.y);
    }

    private void moveCameraTo(LatLng latLng) {
        // Zoom 10, tilt 0 and bearing 0, animated over 500 ms with no completion callback; any
        // zoom the user had set is replaced.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 10, 0, 0));
        aMap.animateCamera(update, 500, null);
    }

    @Override
    protected void findViews() {
        mapView = (TextureMapView) findViewById(R.id.bo_merchant_mapview);
        confirmButton = (TextView) findViewById(R.id.bo_merchant_selected_location_confirm);
    }

    @Override
    protected void initData() {
        initMap();
    }

    @Override
    protected void initViews() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm works only once an address for the current centre has arrived, because
                // onCameraChangeFinish clears it on every move.
                if(regeocodeResult != null) {
                    //发送逆编码选点结果
                    BOMerchantEvent event = new BOMerchantEvent();
                    event.setRegeocodeResult(regeocodeResult);
                    event.setLatLng(centerLatLng);
                    // Subscribers get both the address and centerLatLng, and the activity finishes
                    // right after posting.
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    toast("定位选点失败，请重新定位选点");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is dereferenced right after super.onCreate, so it must already be assigned by
        // then.
        mapView.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BOMerchantSelectLocationActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // locationClient is null if initLocation failed before creating it.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The centre updates at once, but regeocodeResult changes only when the async reply
        // arrives. Until then the result is cleared, so confirm refuses rather than pairing the
        // new centre with the previous result.
        centerLatLng = cameraPosition.target;
        regeocodeResult = null;
        if (geocodeSearch == null) {
            return;
        }
        // The query uses the camera target's exact latitude and longitude, the same values stored
        // in centerLatLng, which lets isStaleReply compare them with !=. It searches within radius
        // 200 using the AMAP coordinate type.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude,
                cameraPosition.target.longitude), 200f, GeocodeSearch.AMAP);
        //发起逆编码事件，并在回调监听中处理逆编码结果
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // A reply for a position other than the current centre is ignored.
        if (isStaleReply(regeocodeResult)) {
            return;
        }
        // Any code other than success clears the result, so confirm shows the retry toast.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            this.regeocodeResult = regeocodeResult;
        } else {
            this.regeocodeResult = null;
        }
    }

    /**
     * Returns true only when the reply's query point differs from the current centre in latitude
     * or longitude. Example: the user settles on A, then on B before A's reply comes back; A's
     * reply carries point A while centerLatLng is B, so it is ignored and regeocodeResult stays
     * null until B's reply. If the result, query, point or centre is missing, it returns false and
     * the reply is handled normally.
     */
    private boolean isStaleReply(RegeocodeResult result) {
        if (result == null || result.getRegeocodeQuery() == null || centerLatLng == null) {
            return false;
        }
        LatLonPoint point = result.getRegeocodeQuery().getPoint();
        return point != null && (point.getLatitude() != centerLatLng.latitude
                || point.getLongitude() != centerLatLng.longitude);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }
}
