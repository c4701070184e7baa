/*
 * A Serializable record of a single message: type, status, read and feedback flags, sender and
 * receiver, title and content, time as both addtime and adddate, and the related form. user is
 * typed Object, so this class fixes no shape for it.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;

public class MessageInfo implements Serializable{
    public int typeid;
    public int status;
    public long addtime;
    public int itemid;
    public String title;
    public String form_collection;
    public String form_id;
    public String style;
    public String userurl;
    public String touser;
    public String content;
    public String dtitle;
    public String fromuser;
    public String ip;
    public int isread;
    public int feedback;
    public String adddate;
    public String phone;
    public Object user;
    public int issend;
    public String groupids;
}
