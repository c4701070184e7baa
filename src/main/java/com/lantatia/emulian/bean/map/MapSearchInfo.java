/*
 * Holds a company name for search; unlike its siblings it is not Serializable.
 */
package com.lantatia.emulian.bean.map;

/**
 * 搜索
 */
@SuppressWarnings("unused")
public class MapSearchInfo {
    public String company_name;//公司名称
}
