/*
 * Maps four wood categories between int codes from 0 to 3 and labels, each direction a chain of
 * comparisons in declaration order.
 */
package com.lantatia.emulian.constant;

/**
 * 原木|锯材|人造板|景观木 类别名
 *
 */
public enum WoodCategory {
    CATEGORY_CRUDE(0, "原木"),
    CATEGORY_TIMBER(1, "锯材"),
    CATEGORY_MANMADE(2, "人造板"),
    CATEGORY_LANDSCAPE(3, "景观木");

    private int code;
    private String label;

    WoodCategory(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * An unknown label returns 0, the code of CATEGORY_CRUDE, so a miss and that category give the
     * same result; a null label throws NullPointerException.
     */
    public static int codeOf(String label) {
        int ret = 0;
        if (label.equals(CATEGORY_CRUDE.label)) {
            ret = CATEGORY_CRUDE.code;
        } else if (label.equals(CATEGORY_TIMBER.label)) {
            ret = CATEGORY_TIMBER.code;
        } else if (label.equals(CATEGORY_MANMADE.label)) {
            ret = CATEGORY_MANMADE.code;
        } else if (label.equals(CATEGORY_LANDSCAPE.label)) {
            ret = CATEGORY_LANDSCAPE.code;
        }
        return ret;
    }

    /**
     * For example, labelOf(2) gives CATEGORY_MANMADE's label, and codeOf of that label gives 2
     * again; a code such as 4 gives an empty string.
     */
    public static String labelOf(int code) {
        String ret = "";
        if (code == CATEGORY_CRUDE.code) {
            ret = CATEGORY_CRUDE.label;
        } else if (code == CATEGORY_TIMBER.code) {
            ret = CATEGORY_TIMBER.label;
        } else if (code == CATEGORY_MANMADE.code) {
            ret = CATEGORY_MANMADE.label;
        } else if (code == CATEGORY_LANDSCAPE.code) {
            ret = CATEGORY_LANDSCAPE.label;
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
