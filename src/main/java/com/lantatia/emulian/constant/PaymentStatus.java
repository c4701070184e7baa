/*
 * Four payment states with codes from 0 to 3 and labels, read only through the getters; no lookup
 * by code or label exists here.
 */
package com.lantatia.emulian.constant;

/**
 * 支付状态
 *
 */
public enum PaymentStatus {
    NOT_PAID(0, "未支付"),
    PAID_ALL(1, "全款已支付"),
    PAID_EARNEST(2, "定金已支付"),
    PAID_LAST(3, "尾款已支付");

    private int code;
    private String label;

    PaymentStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
