/*
 * Maps three processing methods between int codes from 0 to 2 and labels, in both directions,
 * through chains of comparisons.
 */
package com.lantatia.emulian.constant;

/**
 * 加工方式
 *
 */
public enum ProcessMethod {
    PROCESSMETHOD_ONE(0, "多片锯"),
    PROCESSMETHOD_TWO(1, "带锯"),
    PROCESSMETHOD_THREE(2, "卧式带锯");

    private int code;
    private String label;

    ProcessMethod(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Checks labels in declaration order; an unknown label returns 0, the same as
     * PROCESSMETHOD_ONE, and a null label throws NullPointerException.
     */
    public static int codeOf(String label) {
        int ret = 0;
        if (label.equals(PROCESSMETHOD_ONE.label)) {
            ret = PROCESSMETHOD_ONE.code;
        } else if (label.equals(PROCESSMETHOD_TWO.label)) {
            ret = PROCESSMETHOD_TWO.code;
        } else if (label.equals(PROCESSMETHOD_THREE.label)) {
            ret = PROCESSMETHOD_THREE.code;
        }
        return ret;
    }

    /**
     * labelOf(2) returns PROCESSMETHOD_THREE's label; codes outside 0 to 2 give an empty string.
     */
    public static String labelOf(int code) {
        String ret = "";
        if (code == PROCESSMETHOD_ONE.code) {
            ret = PROCESSMETHOD_ONE.label;
        } else if (code == PROCESSMETHOD_TWO.code) {
            ret = PROCESSMETHOD_TWO.label;
        } else if (code == PROCESSMETHOD_THREE.code) {
            ret = PROCESSMETHOD_THREE.label;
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
