/*
 * Holds a title string and an int title-bar flag, both set once through the constructor.
 */
package com.lantatia.emulian.bean;

public class H5AppStatus {
    public String titleContent;
    public int isTitleBar;

    public H5AppStatus(String titleContent, int isTitleBar) {
        this.titleContent = titleContent;
        this.isTitleBar = isTitleBar;
    }
}
