/*
 * Maps the two packaging types between int codes and labels, in both directions.
 */
package com.lantatia.emulian.constant;

/**
 *
 * 包装方式
 *
 */
public enum PackageType {
    PACKAGE_TYPE_ONE(0, "多片锯"),
    PACKAGE_TYPE_TWO(1, "带锯");

    private int code;
    private String label;

    PackageType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * An unmatched label also returns 0, the code of PACKAGE_TYPE_ONE, so a miss and that label
     * give the same result; a null label throws NullPointerException.
     */
    public static int codeOf(String label) {
        int ret = 0;
        if (label.equals(PACKAGE_TYPE_ONE.label)) {
            ret = PACKAGE_TYPE_ONE.code;
        } else if (label.equals(PACKAGE_TYPE_TWO.label)) {
            ret = PACKAGE_TYPE_TWO.code;
        }
        return ret;
    }

    /**
     * Returns an empty string for any code other than 0 or 1.
     */
    public static String labelOf(int code) {
        String ret = "";
        if (code == PACKAGE_TYPE_ONE.code) {
            ret = PACKAGE_TYPE_ONE.label;
        } else if (code == PACKAGE_TYPE_TWO.code) {
            ret = PACKAGE_TYPE_TWO.label;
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
