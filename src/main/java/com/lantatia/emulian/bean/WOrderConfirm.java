/*
 * A plain public-field holder for an order confirmation's ids, statuses, times and amounts, with
 * no Parcel support and no behaviour of its own.
 */
package com.lantatia.emulian.bean;

public class WOrderConfirm {

    public int oid;
    public int catId;
    public int sellerId;
    public int buyerId;
    public int wgoodsId;
    public int expressId;
    /**
     * The amount fields are ints, while serviceFee and wgoodsPrice below are Strings, so any
     * arithmetic mixing them needs a parse first.
     */
    public int amount;
    public int depositAmount;
    public int balanceAmount;
    public int buyerOrderStatus;
    public int sellerOrderStatus;
    public int paymentStatus;
    public int stockupStatus;
    public long addTime;
    public long editTime;
    public String sellerName;
    public String buyerName;
    public String wgoodsPrice;
    public String wgoodsOrderSeqId;
    public int discountAmount;
    public int wPayType;
    public String serviceFee;
}
