package com.lantatia.emulian.bean;

/**
 * 售后/退款原因
 */
public class ApplyRefundReasonInfo {

    /**
     * 一条原因: reason is the value sent back to the server, reasonContent the text shown.
     */
    public static class DataBean {
        public String reason;//原因
        public String reasonContent;//原因描述

        public String getReasonContent() {
            return reasonContent;
        }
    }
}
