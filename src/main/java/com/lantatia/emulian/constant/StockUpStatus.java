/*
 * Maps three stock-up states with codes from 0 to 2 to labels; labelOf tests the codes in turn and
 * returns the label of the match, or an empty string for any other value.
 */
package com.lantatia.emulian.constant;

/**
 * 备货状态
 */
public enum StockUpStatus {
    IN_STOCK(0, "备货中"),
    TIMEOUT(1, "备货超时"),
    COMPLETE(2, "备货完成");

    private int code;
    private String label;

    StockUpStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static String labelOf(int code) {
        String ret = "";
        if (code == IN_STOCK.code) {
            ret = IN_STOCK.label;
        } else if (code == TIMEOUT.code) {
            ret = TIMEOUT.label;
        } else if (code == COMPLETE.code) {
            ret = COMPLETE.label;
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
