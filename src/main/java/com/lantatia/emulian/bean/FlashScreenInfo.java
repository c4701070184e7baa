/*
 * Holds splash-screen data: an update int with the named values UPDATE_NO and UPDATE_YES, and a
 * url, with plain getters and setters.
 */
package com.lantatia.emulian.bean;

/**
 * 闪屏页信息
 */
public class FlashScreenInfo {
    public final static int UPDATE_NO = 0;
    public final static int UPDATE_YES = 1;

    /**
     * setUpdate accepts any int; only 0 and 1 have named constants.
     */
    private int update;
    private String url;

    public int getUpdate() {
        return update;
    }

    public String getUrl() {
        return url;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
