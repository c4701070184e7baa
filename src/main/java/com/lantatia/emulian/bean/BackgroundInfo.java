/*
 * One industry background entry with name, type, image and display flag, all as strings.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;

/**
 * 行业背景项
 */
public class BackgroundInfo implements Serializable {
    public String itemid;
    public String name;    // 名称
    public String type;
    public String thumb;   // 图片
    public String is_display; //是否显示
    public String add_time;
    public String edit_time;
}
