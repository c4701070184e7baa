/*
 * Carries one recharge record: amount, account, bank, timing, status and notes, all public fields
 * with no checks.
 */
package com.lantatia.emulian.bean;

/**
 * 充值信息
 */
public class ChargeInfo {
    /**
     * Named values for status; no constant with value 2 is defined here.
     */
    public static final int STATUS_WAIT_PAY = 0;
    public static final int STATUS_FAIL = 1;
    public static final int STATUS_SUCCESS = 3;

    /**
     * 金额
     */
    public double amount;
    /**
     * 用户账号
     */
    public String username;
    /**
     * 开卡的银行
     */
    public String bank;
    /**
     * 发送时间
     */
    public long sendtime;
    /**
     * 流水号
     */
    public String order_seq_id;
    /**
     * 到账时间
     */
    public long receivetime;
    public String editor;
    /**
     * 充值状态
     */
    public int status;
    /**
     * 备注说明
     */
    public String reason;

    /**
     * 充值id
     */
    public int itemid;
    public String mobile;
    public String money;
    public String note;
    public int fee;
}
