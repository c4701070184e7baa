/*
 * Adds a list of MapCompanyInfo entries on top of the shared company fields.
 */
package com.lantatia.emulian.bean.map;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class MapListCompanyInfo extends MapBaseCompanyInfo implements Serializable {
    public List<MapCompanyInfo> mapCompanyInfoList;
}
