/*
 * Lists sort options, each with a string key, and converts an option to an SQL ordering fragment.
 */
package com.lantatia.emulian.constant;

/**
 * 数据列表中的排序选项
 *
 */
public enum SortOrder {
    DEFAULT("DEFAULT"),
    PRICE_UP("price_up"),
    PRICE_DOWN("price_down");

    public String key;

    SortOrder(String key) {
        this.key = key;
    }

    /**
     * 排序枚举到字符串
     *
     * @param order 待转化的枚举
     * @return 转化后的字符串
     */
    public static String toSqlOrder(SortOrder order) {
        // DEFAULT matches no case and yields an empty string; a null order throws
        // NullPointerException in the switch.
        switch (order) {
            case PRICE_UP:
                return "price ASC";
            case PRICE_DOWN:
                return "price DESC";
        }
        return "";
    }

}
