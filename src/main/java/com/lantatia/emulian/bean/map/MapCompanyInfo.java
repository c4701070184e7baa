/*
 * Extends the shared company fields with a title, detail content and display flags for one company
 * entry.
 */
package com.lantatia.emulian.bean.map;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class MapCompanyInfo extends MapBaseCompanyInfo implements Serializable {
    public String title;
    public MapCompanyDetailInfo info;
    public boolean arrowDown; //箭头
    public boolean toFold;
    public boolean recommend;
    public boolean noData; //没有数据 false有 true没有

    /**
     * No no-arg constructor is declared, so every instance must be given the noData flag; the
     * other fields start null or false.
     */
    public MapCompanyInfo(boolean noData) {
        this.noData = noData;
    }
}
