/*
 * Menu entry seen through ActionItem: getTypeId returns typeid and getValue returns value.
 * showToolbar is true only when isTitleBar is 0; title, text_style and image_url are plain data
 * fields.
 */
package com.lantatia.emulian.bean;

import com.lantatia.emulian.action.ActionItem;

/**
 *
 * 首页菜单
 */
public class HomeMenu implements ActionItem {
    public int typeid;
    public String title;
    public String value;
    public String text_style;
    public String image_url;
    public int isTitleBar;

    @Override
    public int getTypeId() {
        return typeid;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean showToolbar() {
        return isTitleBar == 0;
    }
}
