/*
 * Plain, non-parcelable holder for a station's country code, station code and name.
 */
package com.lantatia.emulian.bean.logistic;

/**
 * 货站
 *
 */

public class LogisticStationInfo {
    public String countryCode;
    public String stationCode;
    public String stationName;

    public LogisticStationInfo() {

    }
}
