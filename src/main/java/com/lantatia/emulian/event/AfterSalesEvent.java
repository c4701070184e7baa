/*
 * Carries one message string, fixed at construction and read through getMsg.
 */
package com.lantatia.emulian.event;

public class AfterSalesEvent {

    private String mMsg;

    public AfterSalesEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

}
