/*
 * String constants for three sortable fields and the two sort directions, as plain values with no
 * methods.
 */
package com.lantatia.emulian.constant;

/**
 * 排序字段
 *
 */
public class SortField {
    public static final String FIELD_ADDTIME = "addtime";
    public static final String FIELD_PRICE = "price";
    public static final String FIELD_HITS = "hits";

    public static final String ORDER_DESC = "DESC";
    public static final String ORDER_ASC = "ASC";
}
