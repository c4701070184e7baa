/*
 * Maps loan status codes to display labels: each constant holds a code string and a label, both
 * read through getters. labelOfCode finds a label by comparing a code with each constant in turn.
 */
package com.lantatia.emulian.constant;

public enum LoanStatus {
    ALREADY_LOAN("ALREADY_LOAN", "已放款"),
    ALREADY_PAYMENT("ALREADY_PAYMENT", "已还款"),
    ALREADY_OVERDUE("ALREADY_OVERDUE", "已逾期"),
    PREVIOUS_REPAYING("PREVIOUS_REPAYING", "提前还款中"),
    WAIT_LOAN_CONFIRM("WAIT_LOAN_CONFIRM", "待放款"),
    /**
     * getCode returns this code with its leading space.
     */
    WAIT_COLLECTION_CONFIRM(" WAIT_COLLECTION_CONFIRM", "待收款"),
    CANCEL(" CANCEL", "已取消"),
    WAIT_PROD_RECEIVE("WAIT_PROD_RECEIVE", "待发货");

    private String code;
    private String label;

    LoanStatus(String code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Returns the label of the first constant whose code equals the argument, or an empty string
     * when none matches; a null argument throws NullPointerException. The two codes with a leading
     * space are trimmed before comparing, so "CANCEL" gets CANCEL's label, while " CANCEL" gets
     * "".
     */
    public static String labelOfCode(String code){
        if(code.equals(ALREADY_LOAN.code))
            return ALREADY_LOAN.label;
        if(code.equals(ALREADY_PAYMENT.code))
            return ALREADY_PAYMENT.label;
        if(code.equals(ALREADY_OVERDUE.code))
            return ALREADY_OVERDUE.label;
        if(code.equals(PREVIOUS_REPAYING.code))
            return PREVIOUS_REPAYING.label;
        if(code.equals(WAIT_LOAN_CONFIRM.code))
            return WAIT_LOAN_CONFIRM.label;
        if(code.equals(WAIT_COLLECTION_CONFIRM.code.trim()))
            return WAIT_COLLECTION_CONFIRM.label;
        if(code.equals(CANCEL.code.trim()))
            return CANCEL.label;
        if(code.equals(WAIT_PROD_RECEIVE.code))
            return WAIT_PROD_RECEIVE.label;
        return "";
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

}
