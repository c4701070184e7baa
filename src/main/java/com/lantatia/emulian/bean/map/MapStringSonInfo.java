/*
 * Pairs a title with one nested object that holds a url.
 */
package com.lantatia.emulian.bean.map;

import java.io.Serializable;

@SuppressWarnings("unused")
public class MapStringSonInfo implements Serializable {
    public String title;
    public MapStringGrandSonInfo value;

    /**
     * Non-static inner class: each instance keeps a reference to its outer MapStringSonInfo and
     * must be created through one.
     */
    public class MapStringGrandSonInfo implements Serializable {
        public String url;
    }
}
