/*
 * A Serializable summary row for one conversation: the other party, the last message, its time and
 * the total unread count.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;

public class LeaveMessageInfo implements Serializable{
    public String mobile;
    public String time;
    public String username;
    public String message;
    public String user_thumb;
    public long update_time;
    public int _id;
    public int total_unread;
}
