package com.lantatia.emulian.bean.map;

@SuppressWarnings("unused")
public class MapStringSonInfo {
    public String title;
    /**
     * The value wraps a single url string instead of holding it directly.
     */
    public MapStringGrandSonInfo value;

    public class MapStringGrandSonInfo{
        public String url;
    }
}
