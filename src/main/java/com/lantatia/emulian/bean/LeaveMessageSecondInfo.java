/*
 * A Serializable summary of one message thread, with its latest message, title, date, unread count
 * and the users on both ends. _id is a raw List with no fixed element type.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;
import java.util.List;

public class LeaveMessageSecondInfo implements Serializable {
    public long update_time;
    public String new_message;
    public String title;
    public String date;
    public String form_collection;
    public List _id;
    public int user;
    public int unread;
    public String from_user;
    public String toUserName;
    public String form_id;
    public String to_user;

}
