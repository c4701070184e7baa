/*
 * Holds an exchange-rate result: a price and time plus a list of per-currency ERBean rows, with
 * all values kept as Strings.
 */
package com.lantatia.emulian.bean;

import java.util.List;

public class ExchangeRateInfo {

    public String price;
    public String time;

    public List<ERBean> list;

    /**
     * A non-static inner class, so each ERBean instance is tied to an enclosing ExchangeRateInfo.
     */
    public class ERBean {
        public String code;
        public String chao_in;
        public String chao_out;
        public String hui_in;
        public String hui_out;
        public String zhesuan;
        public String name;
        public String mid_price;
    }
}
