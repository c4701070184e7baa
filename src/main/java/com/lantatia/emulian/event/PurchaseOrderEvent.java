/*
 * Carries one message string, set once by the constructor and read through getMsg.
 */
package com.lantatia.emulian.event;

/**
 * 采购下单相关操作的动作
 */

public class PurchaseOrderEvent {

    private String mMsg;

    public PurchaseOrderEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

}
