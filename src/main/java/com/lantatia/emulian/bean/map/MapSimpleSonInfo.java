/*
 * Title, name and value triple used for simple items and for every Detail field of
 * MapCompanyDetailInfo.
 */
package com.lantatia.emulian.bean.map;

import java.io.Serializable;

/**
 * 简单的子items
 */
@SuppressWarnings("unused")
public class MapSimpleSonInfo implements Serializable {
    public String title;
    public String name;
    public String value;

    public MapSimpleSonInfo() {
    }

    /**
     * Leaves name null.
     */
    public MapSimpleSonInfo(String title, String value) {
        this.title = title;
        this.value = value;
    }

    /**
     * The arguments come as title, value, name, not in field order, so callers must put value
     * second.
     */
    public MapSimpleSonInfo(String title, String value, String name) {
        this.title = title;
        this.name = name;
        this.value = value;
    }
}
