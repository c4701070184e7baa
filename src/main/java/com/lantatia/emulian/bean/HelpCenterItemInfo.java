/*
 * Serializable record for one help-center entry; no serialVersionUID is declared, so the JVM
 * derives one from the class's shape.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;

/**
 * 帮助中心item实体
 */
public class HelpCenterItemInfo implements Serializable{
    public long add_time;
    public long edit_time;
    public String icon;
    public int is_display;
    public int itemid;
    public String linkurl;
    public String name;
    public String orderlist;
}
