/*
 * Holds an image URI string together with a selection flag that starts out false.
 */
package com.lantatia.emulian.bean;

public class Photo {
    public String uri;
    public boolean isChecked;
}
