/**
 * Stand-in of the AMap search SDK's RegeocodeAddress, which can't be had here: the address of a
 * point. The stand-in's small gazetteer (GeocodeSearch) names the province, city, district and
 * district code of a point near one of its districts (all empty elsewhere); with no street data,
 * the formatted address is those names followed by the point's own "latitude,longitude".
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String province;
    private final String city;
    private final String district;
    private final String adCode;
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this("", "", "", "", formatAddress);
    }

    RegeocodeAddress(String province, String city, String district, String adCode, String formatAddress) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** The district's administrative code (GB/T 2260), or empty away from the gazetteer's districts. */
    public String getAdCode() {
        return adCode;
    }
}
