/*
 * Wraps one message string, fixed by the constructor and returned by getMsg.
 */
package com.lantatia.emulian.event;

/**
 * 供应详情相关事件的通知
 */

public class SourceDetailEvent {

    private String mMsg;

    public SourceDetailEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

}
