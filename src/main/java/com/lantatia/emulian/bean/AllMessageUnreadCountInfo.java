/*
 * Holds three unread-count values as strings, with no parsing or defaults.
 */
package com.lantatia.emulian.bean;

public class AllMessageUnreadCountInfo {
    public String notice;  //站内消息
    public String message;    //私信
    public String new_message;    //新消息
}
