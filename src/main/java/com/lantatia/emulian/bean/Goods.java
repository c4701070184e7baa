/*
 * Product record whose getters build display strings from public fields. getGoodsName joins the
 * area, parent-category and category names, and getSpec joins the meta name and value lists pair
 * by pair.
 */
package com.lantatia.emulian.bean;

import java.util.List;

/**
 * 商品实体
 */
public class Goods {
    public int wgoodsId;
    public int userId;
    public int catId;
    public int areaId;
    public String catname;
    public String pcatname;
    public String wgoodsSeqId;
    public String areaname;
    public String price;
    public List<String> meta_list_name;
    public List<String> meta_list_value;
    public String company;
    public String thumb;

    /**
     * The area is prefixed only when it is non-null: areaname "A", pcatname "P", catname "C" gives
     * "A P C"; a null category name appears as "null".
     */
    public String getGoodsName() {
        return (areaname != null ? areaname + " " : "") + pcatname + " " + catname;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns "" when either list is null or empty; otherwise each pair becomes "name:value" plus
     * two spaces, e.g. [Size] and [L] give "Size:L  ".
     */
    public String getSpec() {
        String spec = "";

        if (meta_list_name != null && meta_list_name.size() > 0 && meta_list_value != null && meta_list_value.size() > 0) {
            // The loop is bounded by the shorter of the two lists, so unmatched names or values
            // are skipped.
            for (int i = 0; i < meta_list_name.size() && i < meta_list_value.size(); i++) {
                spec += meta_list_name.get(i) + ":" + meta_list_value.get(i) + "  ";
            }
        }

        return spec;
    }
}
