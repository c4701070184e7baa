/*
 * Holds order counts for each status and maps an order tab status to the matching count through
 * getNum.
 */
package com.lantatia.emulian.bean;

import com.lantatia.emulian.fragment.order2.OrderTabFragment;

public class WOrderNum {

	public int buyerTotalNum;
	public int sellerTotalNum;
	public int totalNum;

	private int buyerANum; //待支付
	private int buyerBNum; //待发货
	private int buyerCNum; //待收货

	private int sellerANum; //待出库
	private int sellerBNum;
	private int sellerCNum; //配送中

	/**
	 * Returns 0 for a null orderNum or for any status without its own counter; a null status
	 * throws NullPointerException when the switch runs.
	 */
	public static int getNum(OrderTabFragment.OrderStatus status, WOrderNum orderNum) {
		if(orderNum==null) return 0;
		switch (status) {
		case WAIT_PAY:
			return orderNum.buyerANum;
		case WAIT_DELIVER:
			return orderNum.buyerBNum;
		case WAIT_RECEIVE:
			return orderNum.buyerCNum;
		case WAIT_LOAD_PACK:
			return orderNum.sellerANum;
		case SELLER_WAIT_DELIVER:
			return orderNum.sellerBNum;
		case DELIVER:
			return orderNum.sellerCNum;
		default:
			return 0;
		}
	}

}
