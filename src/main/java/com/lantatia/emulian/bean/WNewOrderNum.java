/*
 * Order counters split by buyer and seller role and by state, with one static lookup that maps an
 * OrderTabFragment.OrderNumType to the matching counter.
 */
package com.lantatia.emulian.bean;

import com.lantatia.emulian.fragment.order.OrderTabFragment;

/**
 * Has no setters, so in the shown code its counters are read only through getOrderNum.
 */
public class WNewOrderNum {

    private int buyerAllNum;
    private int buyerCancelNum;
    private int buyerConfirmedNum;
    private int buyerWConfirmNum;
    private int sellerAllNum;
    private int sellerCancelNum;
    private int sellerConfirmedNum;
    private int sellerWConfirmNum;
    private int totalNum;

    public WNewOrderNum() {
    }

    /**
     * A null bean yields 0. A listed enum value returns its counter; for example,
     * SELLER_CANCEL_NUM returns sellerCancelNum. Any other enum value falls through to default and
     * also yields 0. A null type is not guarded, and switching on a null enum throws
     * NullPointerException.
     */
    public static int getOrderNum(OrderTabFragment.OrderNumType type, WNewOrderNum orderNumBean) {
        if (orderNumBean == null) {
            return 0;
        }

        switch (type) {
            case BUYER_ALL_NUM:
                return orderNumBean.buyerAllNum;
            case BUYER_WAIT_CONFIRM_NUM:
                return orderNumBean.buyerWConfirmNum;
            case BUYER_CONFIRM_NUM:
                return orderNumBean.buyerConfirmedNum;
            case BUYER_CANCEL_NUM:
                return orderNumBean.buyerCancelNum;
            case SELLER_ALL_NUM:
                return orderNumBean.sellerAllNum;
            case SELLER_WAIT_CONFIRM_NUM:
                return orderNumBean.sellerWConfirmNum;
            case SELLER_CONFIRM_NUM:
                return orderNumBean.sellerConfirmedNum;
            case SELLER_CANCEL_NUM:
                return orderNumBean.sellerCancelNum;
            default:
                break;
        }

        return 0;
    }
}
