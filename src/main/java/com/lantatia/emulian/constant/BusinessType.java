/*
 * Gives each business type an int code from 0 to 2 and a label; labelOf tests the codes in turn
 * and returns the matching label, or an empty string for any other code, such as 5.
 */
package com.lantatia.emulian.constant;

/**
 * 经营类型
 */

public enum BusinessType {
    ENTERPRISE(0, "企业单位"),
    SELF_EMPLOYMENT(1, "个体经营"),
    OTHER(2, "其他");

    private int code;
    private String label;

    BusinessType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static String labelOf(int code) {
        String ret = "";
        if (code == ENTERPRISE.code) {
            ret = ENTERPRISE.label;
        } else if (code == SELF_EMPLOYMENT.code) {
            ret = SELF_EMPLOYMENT.label;
        } else if (code == OTHER.code) {
            ret = OTHER.label;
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
