package com.lantatia.emulian.bean.map;

/**
 * 孙items
 */
@SuppressWarnings("unused")
public class MapGrandSonInfo {
    /**
     * Leaf item held in the value of MapListSonInfo or MapSingleSonInfo.
     */
    public String name;
    public String mark;
}
