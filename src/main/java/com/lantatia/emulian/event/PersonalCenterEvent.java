/*
 * Holds one message string, given at construction and exposed only through getMsg.
 */
package com.lantatia.emulian.event;

/**
 * 个人中心相关操作的动作
 */

public class PersonalCenterEvent {

    private String mMsg;

    public PersonalCenterEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

}
