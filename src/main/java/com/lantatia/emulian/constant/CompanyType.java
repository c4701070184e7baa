/*
 * Pairs four company types with int codes from 0 to 3 and labels. labelOf checks the codes one by
 * one and returns the label of the first match, or an empty string for any code outside 0 to 3,
 * such as -1.
 */
package com.lantatia.emulian.constant;

/**
 * 公司类型
 *
 */
public enum CompanyType {
    MFRS(0, "制造商"),
    TRAFFICKER(1, "贸易商"),
    PROVIDER(2, "服务商"),
    OTHER(3, "其他");

    private int code;
    private String label;

    CompanyType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static String labelOf(int code) {
        String ret = "";
        if (code == MFRS.code) {
            ret = MFRS.label;
        } else if (code == TRAFFICKER.code) {
            ret = TRAFFICKER.label;
        } else if (code == PROVIDER.code) {
            ret = PROVIDER.label;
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
