/*
 * Personal analysis data. It holds today's counters, publishing and writer flags, and the date,
 * read and intention series as separate lists.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 我的 -- 分析数据
 */
public class BOMyAnalysisInfo implements Serializable {
    public TodayDataBean today_data;
    public boolean published;
    public int is_writer;
    /**
     * The three series are stored as separate lists. Nothing here checks that they have the same
     * length.
     */
    public List<String> date;
    public List<Integer> read;
    public List<Integer> intention;

    /**
     * Today's counters are Strings, unlike the Integer series above.
     */
    public class TodayDataBean implements Serializable {
        public String read;
        public String like;
        public String collection;
        public String leave_message;
        public String phone;
    }
}
