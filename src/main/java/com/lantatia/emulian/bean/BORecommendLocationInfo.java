/*
 * A recommendation keyword with a display name and a selection flag.
 */
package com.lantatia.emulian.bean;

/**
 * 推荐 - 关键词
 */
public class BORecommendLocationInfo {

    public String location;
    public boolean selected; //是否选中的状态

    public String display_name;

    /**
     * All three fields are set here, including the initial selection state.
     */
    public BORecommendLocationInfo(String location,
                                   boolean selected, String display_name) {
        this.location = location;
        this.selected = selected;
        this.display_name = display_name;
    }
}
