/*
 * Holds the company fields shared by the map list and map items as public, mutable values with no
 * accessors. MapCompanyInfo and MapListCompanyInfo extend it. Its nested holder types also
 * implement Serializable, so Java serialization of a filled instance reaches them.
 */
package com.lantatia.emulian.bean.map;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class MapBaseCompanyInfo implements Serializable {
    public String _id;
    public String user_id;
    public String address;
    public String phone;
    /**
     * Coordinates are kept as text, so any numeric use must parse them first and handle null or
     * malformed values.
     */
    public String latitude;
    public String longitude;
    public String status;
    public MapSimpleSonInfo type;
    public MapLogoSonInfo stru_logo;
    public MapListSonInfo<MapGrandSonInfo> stru_location;
    public MapListSonInfo<MapGrandSonInfo> stru_project;
    public List<String> merchant_type_img; //商家类型图片
    public String introduction; //公司简介

}
