/*
 * Mutable holder that pairs a map LatLng with a RegeocodeResult from the AMap services library.
 * Both start null and are filled independently through the setters.
 */
package com.lantatia.emulian.event;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 地图名称查询结果返回
 */

public class BOMerchantEvent {

    //用户的最后位置
    private LatLng latLng;

    //用户的名称地址结果
    private RegeocodeResult regeocodeResult;

    public LatLng getLatLng() {
        return latLng;
    }

    public RegeocodeResult getRegeocodeResult() {
        return regeocodeResult;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setRegeocodeResult(RegeocodeResult regeocodeResult) {
        this.regeocodeResult = regeocodeResult;
    }
}
