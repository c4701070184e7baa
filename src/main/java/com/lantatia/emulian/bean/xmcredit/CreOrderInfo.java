/*
 * Describes one loan order, with its amounts, dates, status strings and ids, plus two optional
 * nested records: the linked goods order and its repayment.
 */
package com.lantatia.emulian.bean.xmcredit;

/**
 * 借款订单
 */

public class CreOrderInfo {
    /**
     * Status codes are compared with status. They are static but not final, so code should compare
     * with equals and must not reassign them.
     */
    public static String ALREADY_LOAN = "A";//已放款
    public static String ALREADY_OVERDUE = "B";//已逾期
    public static String ALREADY_PAYMENT = "C";//已还款

    /**
     * Kept as a double, while applyAmount, chargeAmount and interest are strings.
     */
    public double chargeRate;//债权利息
    public int xmcaccId;
    public String loanCode;
    public String xmCode;
    public String applyAmount;
    public String chargeAmount;
    public String contUrl;//合同地址
    public String acceptDate;
    public String applyDate;
    public String repayDate;
    public String interestDate;//计息日
    public String status;
    public String xmMsg;
    public String interest;
    public long addTime;
    public long editTime;
    public String packId;
    public int loid;
    public String receiveAccountNo;
    public int poid;
    public int woid;

    /**
     * Both nested records are null until assigned.
     */
    public WOrderBean wOrder;
    public LoanOrderRepaymentBean loanOrderRepayment;

    /**
     * A static nested class, so it needs no enclosing CreOrderInfo to be created. Capital and fine
     * amounts are ints, split into due and real values, with a separate penalty pair for each.
     */
    public static class LoanOrderRepaymentBean {

        public String loanCode;
        public String loanDate;
        public String repayDate;
        public int dueCapital;
        public String repayStatus;

        public int realCapital;
        public int dueFine;
        public int realFine;
        public int duePenaltyCapital;
        public int realPenaltyCapital;
        public int duePenaltyFine;

        public int realPenaltyFine;
        public int avaiAmount;
        public String status;
        public long addTime;
        public long editTime;
    }

    /**
     * Static nested holder for the linked goods order; its amounts and quantity are strings, while
     * its id and edit time are numeric.
     */
    public static class WOrderBean {

        public String stockupNumber;
        public String balanceAmount;
        public String discountAmount;
        public String amount;
        public String wgoodsOrderSeqId;
        public String requireQuantity;

        public int oid;
        public long editTime;
    }
}
