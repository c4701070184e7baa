/**
 * Stand-in of the AMap search SDK's RegeocodeAddress, which can't be had here: the address of a
 * point. With no gazetteer the stand-in cannot name provinces, cities, districts or their codes
 * (all empty); the formatted address is the point's own "latitude,longitude".
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    /** The district's administrative code; empty, as no gazetteer is available. */
    public String getAdCode() {
        return "";
    }
}
