/*
 * Describes one advertisement as an ActionItem, so code handling actions can read its type, link
 * value and toolbar choice. Most fields are plain strings behind getters and setters that perform
 * no checks.
 */
package com.lantatia.emulian.bean;

import com.lantatia.emulian.action.ActionItem;

import java.io.Serializable;

/**
 * 广告
 */

public class AdvertisementInfo implements Serializable, ActionItem {
    public String addTime;//添加时间
    public String editTime;//编辑时间
    public String imageUrl;//缩略图
    public String isDefault;//是否走默认链接
    public String isDisplay;//是否可见
    public String itemid;//栏目ID
    public String orderList;//排序字段
    public String title;//广告标题
    public String typeid;//类型
    public String userId;//申请会员id
    public String value;//广告链接地址
    /**
     * Int flag read only by showToolbar; it defaults to 0 when never set, so showToolbar then
     * returns true.
     */
    public int isTitleBar;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(String isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getOrderList() {
        return orderList;
    }

    public void setOrderList(String orderList) {
        this.orderList = orderList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Parses typeid on every call; a null or non-numeric typeid makes Integer.parseInt throw
     * NumberFormatException. E.g. "3" gives 3.
     */
    @Override
    public int getTypeId() {
        return Integer.parseInt(typeid);
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns value as stored, with no check for null or empty.
     */
    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns true only when isTitleBar is 0; any other value, such as 1, returns false.
     */
    @Override
    public boolean showToolbar() {
        return isTitleBar == 0;
    }

}
