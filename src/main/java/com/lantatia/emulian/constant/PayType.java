/*
 * Pairs two payment types with codes 0 and 1 and labels; labelOf returns the matching label, or an
 * empty string for any other code, such as 2.
 */
package com.lantatia.emulian.constant;

/**
 * 付款方式
 *
 */
public enum PayType {
    PAY_ALL(0, "全额付款"),
    PAY_EARNEST(1, "先付定金");

    private int code;
    private String label;

    PayType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static String labelOf(int code) {
        String ret = "";
        if (code == PAY_ALL.code) {
            ret = PAY_ALL.label;
        } else if (code == PAY_EARNEST.code) {
            ret = PAY_EARNEST.label;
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
