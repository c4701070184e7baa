/*
 * Pairs a title with one MapGrandSonInfo; not Serializable.
 */
package com.lantatia.emulian.bean.map;

/**
 * 单个的子
 */
@SuppressWarnings("unused")
public class MapSingleSonInfo {
    public String title;
    public MapGrandSonInfo value;
}
