/*
 * Carries one company's detail-page content together with display state for an expand arrow. Data
 * fields and the nested Detail holder stay null until something assigns them.
 */
package com.lantatia.emulian.bean.map;

import java.io.Serializable;

/**
 * 详情页的内容
 */
@SuppressWarnings("unused")
public class MapCompanyDetailInfo implements Serializable {
    public int arrowLayoutAlpha; //箭头的
    public int arrowIvAlpha;
    public int arrowLayoutH;

    /**
     * Sets only the three arrow display values; every data field stays null and
     * showFirstItemNoneBg stays false.
     */
    public MapCompanyDetailInfo(int arrowLayoutAlpha, int arrowIvAlpha, int arrowLayoutH) {
        this.arrowLayoutAlpha = arrowLayoutAlpha;
        this.arrowIvAlpha = arrowIvAlpha;
        this.arrowLayoutH = arrowLayoutH;
    }

    /**
     * Leaves every int at 0, every reference null and the flag false.
     */
    public MapCompanyDetailInfo() {
    }

    public String _id;
    public String user_id;
    public String phone;
    public String title; //商家名称
    public MapSimpleSonInfo type; //商家类型
    public String status;

    public String stru_address; //地址
    public String stru_icon; //logo
    public String stru_latitude;
    public String stru_longitude;
    public String stru_introduction;
    public MapStringSonInfo stru_img;
    public Detail detail;

    public boolean showFirstItemNoneBg; //第一个item没有背景

    /**
     * Detail is a non-static inner class, so each instance holds a hidden reference to its
     * enclosing MapCompanyDetailInfo. Code outside must create one as outer.new Detail(), and
     * serializing a Detail also writes that outer object.
     */
    public class Detail implements Serializable {
        public MapSimpleSonInfo wood_category;
        public MapSimpleSonInfo purchase_num;
        public MapSimpleSonInfo unit;
        public MapSimpleSonInfo price;
        public MapSimpleSonInfo location;
        public MapSimpleSonInfo tree_category;
        public MapSimpleSonInfo length;
        public MapSimpleSonInfo diameter;
        public MapSimpleSonInfo thickness;
        public MapSimpleSonInfo width;
        public MapSimpleSonInfo date;
        public MapSimpleSonInfo remark;
    }
}
