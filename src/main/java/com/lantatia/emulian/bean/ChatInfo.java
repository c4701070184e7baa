/*
 * Carries one chat message: sender names, text, time and a selfmsg flag.
 */
package com.lantatia.emulian.bean;

/**
 * 聊天信息
 */
public class ChatInfo {

    public String username;
    public String truename;
    public String word;
    public long time;
    public int selfmsg;

}
