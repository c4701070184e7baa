/** Stand-in of the Baidu location SDK's LocationClientOption, which can't be had here: keeps the requested way of locating. */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private boolean isNeedAddress;
    private boolean openGps;
    private boolean isNeedLocationDescribe;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** Coordinate system of the fixes, e.g. "bd09ll" for Baidu latitude/longitude. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean need) {
        this.isNeedAddress = need;
    }

    public void setOpenGps(boolean open) {
        this.openGps = open;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        this.isNeedLocationDescribe = need;
    }
}
