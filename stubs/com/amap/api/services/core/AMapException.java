/** Stand-in of the AMap search SDK's AMapException, which can't be had here. */
package com.amap.api.services.core;

public class AMapException extends Exception {

    /** Result code of a search that was answered. */
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
