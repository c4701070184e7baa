/** Stand-in of the AMap SDK's CustomMapStyleOptions, which can't be had here: names a style file; nothing is drawn with it. */
package com.amap.api.maps.model;

public class CustomMapStyleOptions {

    private String styleDataPath;

    public CustomMapStyleOptions setStyleDataPath(String styleDataPath) {
        this.styleDataPath = styleDataPath;
        return this;
    }

    public String getStyleDataPath() {
        return styleDataPath;
    }
}
