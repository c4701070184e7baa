/*
 * A keyword paired with the field to search it in.
 */
package com.lantatia.emulian.bean;

/**
 * 商情 - 推荐搜索信息
 */
public class BORecommendSearchInfo {

    public String keywords;
    public String search_field;

    public BORecommendSearchInfo(String keywords, String search_field) {
        this.keywords = keywords;
        this.search_field = search_field;
    }
    /**
     * The no-argument constructor leaves both fields null.
     */
    public BORecommendSearchInfo() {
    }
}
