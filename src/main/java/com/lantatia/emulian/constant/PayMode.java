/*
 * Pairs two payment modes with codes 0 and 1 and labels; labelOf returns the matching label, or an
 * empty string for any other code, such as 2.
 */
package com.lantatia.emulian.constant;

/**
 * 支付方式
 *
 */
public enum PayMode {
    BOTH(0, "线上付款或线下交易"),
    ONLY_OFFLINE(1, "仅支持线下交易");

    private int code;
    private String label;

    PayMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static String labelOf(int code) {
        String ret = "";
        if (code == BOTH.code) {
            ret = BOTH.label;
        } else if (code == ONLY_OFFLINE.code) {
            ret = ONLY_OFFLINE.label;
        }
        return ret;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
