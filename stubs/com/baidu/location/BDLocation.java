/** Stand-in of the Baidu location SDK's BDLocation, which can't be had here: a location fix with its kind and address parts. */
package com.baidu.location;

public class BDLocation {

    /** Kind of a fix made with network help (cell / Wi-Fi). */
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private double latitude;
    private double longitude;
    private String country;
    private String city;
    private String district;
    private String street;
    private String addrStr;
    private String buildingName;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getBuildingName() {
        return buildingName;
    }
}
