/*
 * Pairs the two region codes with labels through public fields.
 */
package com.lantatia.emulian.constant;

/**
 * 地域
 *
 */
public enum Region {
    FOREIGN("FOREIGN", "国外"),
    INLAND("INLAND", "国内");

    public String code;
    public String label;

    Region(String code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * An unknown code returns null, not the empty string the other lookups in this package return,
     * so callers must check for null; a null code throws NullPointerException.
     */
    public static String labelOf(String code) {
        if (code.equals(FOREIGN.code)) {
            return FOREIGN.label;
        }
        if (code.equals(INLAND.code)) {
            return INLAND.label;
        }
        return null;
    }

}
