/*
 * Pairs a MapCompanyInfo with a MapSearchStatus tag, LOCATION or DETAIL, in public fields that the
 * only constructor sets.
 */
package com.lantatia.emulian.event;

import com.lantatia.emulian.bean.map.MapCompanyInfo;

/**
 * 地图搜索返回的结果的封装
 */

public class MapSearchResultEvent {

    public enum MapSearchStatus{
        LOCATION,DETAIL
    }

    public MapSearchStatus ResultType;
    public MapCompanyInfo info;

    public MapSearchResultEvent(MapSearchStatus ResultType, MapCompanyInfo info) {
        this.ResultType = ResultType;
        this.info = info;
    }
}
