/*
 * Converts account type codes to display labels and back for the two constants; each lookup
 * returns an empty string when nothing matches.
 */
package com.lantatia.emulian.constant;

/**
 * 账户类型
 *
 */
public enum AccountType {
    BASIC("basic", "基本账户"),
    COMMON("common", "一般账户");

    private String code;
    private String label;

    AccountType(String code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Compares against each constant's current code field, so labelOf("common") gives COMMON's
     * label; a null code throws NullPointerException.
     */
    public static String labelOf(String code) {
        String ret = "";
        if (code.equals(BASIC.code)) {
            ret = BASIC.label;
        } else if (code.equals(COMMON.code)) {
            ret = COMMON.label;
        }
        return ret;
    }

    public static String codeOf(String label) {
        String ret = "";
        if (label.equals(BASIC.label)) {
            ret = BASIC.code;
        } else if (label.equals(COMMON.label)) {
            ret = COMMON.code;
        }
        return ret;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    /**
     * Setters change the single shared constant, and with it what both lookups match.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
