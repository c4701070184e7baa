/*
 * Holds one after-sale order record as plain data: ids, status codes, times and a refund amount.
 * Fields are public and also reachable through getters and setters that store and return values
 * without checks, so both routes see the same state. The class has no serialization support of its
 * own.
 */
package com.lantatia.emulian.bean;

public class AfterSaleOrder {
    public int asoId;      //售后订单号
    public int oid;        //订单号
    public int userId;     //订单所属会员id
    /**
     * Status fields are raw ints, and this class gives no meaning to their values.
     */
    public int status;             //售后订单状态
    /**
     * Times are longs; this class does not fix their unit.
     */
    public long addTime;           //添加时间
    public long editTime;          //编辑时间
    public String afterSaleType;   //售后类型
    public int isValid;            //是否有效
    public String reason;          //退换货原因
    public String note;            //退换货描述
    public int stockupStatus;      //入库状态
    /**
     * The refund amount is an int, so it holds no fractional part.
     */
    public int amount;             //订单售后退款金额
    public int buyerOrderStatus;   //买家售后状态
    public int sellerOrderStatus;  //卖家售后状态
    public int paymentStatus;         //退款支付状态

    /**
     * Getters return fields exactly as stored.
     */
    public long getAddTime() {
        return addTime;
    }

    public String getAfterSaleType() {
        return afterSaleType;
    }

    public int getAmount() {
        return amount;
    }

    public int getAsoId() {
        return asoId;
    }

    public int getBuyerOrderStatus() {
        return buyerOrderStatus;
    }

    public long getEditTime() {
        return editTime;
    }

    public int getIsValid() {
        return isValid;
    }

    public String getNote() {
        return note;
    }

    public int getOid() {
        return oid;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public String getReason() {
        return reason;
    }

    public int getSellerOrderStatus() {
        return sellerOrderStatus;
    }

    public int getStatus() {
        return status;
    }

    public int getStockupStatus() {
        return stockupStatus;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Setters only assign; there are no range checks and no consistency checks between the status
     * fields.
     */
    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAfterSaleType(String afterSaleType) {
        this.afterSaleType = afterSaleType;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAsoId(int asoId) {
        this.asoId = asoId;
    }

    public void setBuyerOrderStatus(int buyerOrderStatus) {
        this.buyerOrderStatus = buyerOrderStatus;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSellerOrderStatus(int sellerOrderStatus) {
        this.sellerOrderStatus = sellerOrderStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStockupStatus(int stockupStatus) {
        this.stockupStatus = stockupStatus;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
