/*
 * Assigns each page a fixed int id from 1 through 14 in declaration order; getId is the only
 * accessor, and no lookup from an id back to a constant exists here.
 */
package com.lantatia.emulian.constant;

/**
 * 页面ID
 *
 */
public enum PageId {
    MESSAGE_CENTRE(1),
    MINE(2),
    ALL_ORDERS(3),
    BUYER_ORDERS(4),
    SELLER_ORDERS(5),
    BUYER_WAIT_PAYMENT(6),
    BUYER_WAIT_SENDPACK(7),
    BUYER_WAIT_RECEIVEPACK(8),
    BUYER_FINISHED(9),
    SELLER_WAIT_STOCKUP(10),
    SELLER_WAIT_SENDPACK(11),
    SELLER_ALREADY_SENDPACK(12),
    SELLER_FINISHED(13),
    INFO_DISCOVERY(14);

    private int id;

    PageId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
