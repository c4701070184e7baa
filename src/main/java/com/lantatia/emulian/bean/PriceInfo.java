/*
 * Holds one item's price data: series names, day labels, and nested lists of prices, timestamps
 * and notes. A block of summary figures is kept as strings.
 */
package com.lantatia.emulian.bean;

import java.util.List;

public class PriceInfo {
    public int itemid;
    public String catname;
    public String areaname;
    public PStaBean p_sta;
    public int is_focus;
    public List<String> p_names;
    public List<List<Integer>> prices;
    public List<List<Long>> p_timestamps;
    public List<String> p_days;
    public List<List<String>> p_note;

    /**
     * Summary figures, all stored as strings, so any arithmetic on them needs parsing first.
     */
    public static class PStaBean {
        public String sta_total;
        public String sta_grow_rate;
        public String sta_grow_val;
        public String sta_high;
        public String sta_current;
        public String sta_date;
        public String sta_low;
        public String sta_purchase;
        public String sta_supply;
    }
}
