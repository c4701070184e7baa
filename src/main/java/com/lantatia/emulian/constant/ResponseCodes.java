/*
 * Three static int constants, each named for a payment or bank-card condition.
 */
package com.lantatia.emulian.constant;

/**
 * 后台接口返回码常量
 */

public class ResponseCodes {
    public static final int CODE_WRONG_PAY_PASSWORD = 14004;
    public static final int CODE_NO_BANK_CARD = 14008;
    public static final int CODE_NO_PAY_PASSWORD = 14009;
}
