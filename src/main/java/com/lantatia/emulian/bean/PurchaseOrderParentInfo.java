/*
 * Carries, as one Serializable object, a seller's identity, a single goods line (price, quantity,
 * unit, status and spec lists) and extra list-row fields such as the check flag, last-child flag,
 * group and item ids and totals. Every field is public, so code may read or write it directly or
 * through the getter and setter pairs, and both routes touch the same storage. No method computes
 * or checks anything: totals, display strings and ids hold whatever callers put in.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field makes previously serialized copies unreadable.
 */
public class PurchaseOrderParentInfo implements Serializable{

    public int id_seller;
    public String name_seller;
    public String thumb_seller;
    public String mobile_seller;
    public String type_seller;
    public int wgoodsId;
    public int catId;
    public String wgoodsIcon;
    public String wgoodsThumb;
    public String wgoodsTitle;
    public int wgoodsStatus;
    public String wgoodsStatusDisplay;
    public String wgoodsStatusIcon;
    /**
     * Stored as an int beside the separate text in wgoodsPriceDisplay; nothing here keeps the two
     * in step, so changing one leaves the other as it was.
     */
    public int wgoodsPrice;
    public String wgoodsPriceDisplay;
    public String wgoodsUnit;
    /**
     * A double here, so fractional quantities such as 1.5 are held as given; the per-goods bean in
     * PurchaseOrderPreOrder stores quantity as an int, and copying that into this field widens
     * without loss.
     */
    public double wgoodsQuantity;
    public String remark;
    /**
     * Kept apart from wgoods_spec_value with no check that both lists are non-null or the same
     * length; the getters return these same list objects, so edits made through them change this
     * bean.
     */
    public List<String> wgoods_spec_key;
    public List<String> wgoods_spec_value;


    //以下字段为增加字段,店铺标题
    public String wgoodsTotalAmount = "";
    /**
     * Reached through isLastChild and setLastChild, so accessor-based bean introspection sees a
     * property named lastChild while field-based mapping sees isLastChild; isChecked below follows
     * the same pattern.
     */
    public boolean isLastChild;
    public boolean isChecked;
    public int id_cart_wgoods;
    //以下字段为增加字段,子标题
    public String wgoodsTotalQuantity = "";
    /**
     * groupId, itemId and itemType default to 0 until set, so a stored 0 cannot be told apart from
     * a value never assigned.
     */
    public int groupId;
    public int itemId;
    public int itemType;
    /**
     * Like remark, amount and count, it has no accessor pair and is reached only as a public
     * field; wgoodsTotalQuantity and wgoodsTotalAmount start as empty strings, so they read as ""
     * rather than null until assigned.
     */
    public String cartWGoodsIdLst;


    //商品总价格
    public double amount;
    //商品总量
    public double count;

    public int getCatId() {
        return catId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId_cart_wgoods() {
        return id_cart_wgoods;
    }

    public int getId_seller() {
        return id_seller;
    }

    public int getItemId() {
        return itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public String getMobile_seller() {
        return mobile_seller;
    }

    public String getName_seller() {
        return name_seller;
    }

    public String getThumb_seller() {
        return thumb_seller;
    }

    public String getType_seller() {
        return type_seller;
    }

    public String getWgoodsIcon() {
        return wgoodsIcon;
    }

    public int getWgoodsId() {
        return wgoodsId;
    }

    public int getWgoodsPrice() {
        return wgoodsPrice;
    }

    public String getWgoodsPriceDisplay() {
        return wgoodsPriceDisplay;
    }

    public double getWgoodsQuantity() {
        return wgoodsQuantity;
    }

    public int getWgoodsStatus() {
        return wgoodsStatus;
    }

    public String getWgoodsStatusDisplay() {
        return wgoodsStatusDisplay;
    }

    public String getWgoodsStatusIcon() {
        return wgoodsStatusIcon;
    }

    public String getWgoodsThumb() {
        return wgoodsThumb;
    }

    public String getWgoodsTitle() {
        return wgoodsTitle;
    }

    public String getWgoodsUnit() {
        return wgoodsUnit;
    }

    public List<String> getWgoods_spec_key() {
        return wgoods_spec_key;
    }

    public List<String> getWgoods_spec_value() {
        return wgoods_spec_value;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isLastChild() {
        return isLastChild;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setId_cart_wgoods(int id_cart_wgoods) {
        this.id_cart_wgoods = id_cart_wgoods;
    }

    public void setId_seller(int id_seller) {
        this.id_seller = id_seller;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLastChild(boolean lastChild) {
        isLastChild = lastChild;
    }

    public void setMobile_seller(String mobile_seller) {
        this.mobile_seller = mobile_seller;
    }

    public void setName_seller(String name_seller) {
        this.name_seller = name_seller;
    }

    public void setThumb_seller(String thumb_seller) {
        this.thumb_seller = thumb_seller;
    }

    public void setType_seller(String type_seller) {
        this.type_seller = type_seller;
    }

    public void setWgoodsIcon(String wgoodsIcon) {
        this.wgoodsIcon = wgoodsIcon;
    }

    public void setWgoodsId(int wgoodsId) {
        this.wgoodsId = wgoodsId;
    }

    public void setWgoodsPrice(int wgoodsPrice) {
        this.wgoodsPrice = wgoodsPrice;
    }

    public void setWgoodsPriceDisplay(String wgoodsPriceDisplay) {
        this.wgoodsPriceDisplay = wgoodsPriceDisplay;
    }

    public void setWgoodsQuantity(double wgoodsQuantity) {
        this.wgoodsQuantity = wgoodsQuantity;
    }

    public void setWgoodsStatus(int wgoodsStatus) {
        this.wgoodsStatus = wgoodsStatus;
    }

    public void setWgoodsStatusDisplay(String wgoodsStatusDisplay) {
        this.wgoodsStatusDisplay = wgoodsStatusDisplay;
    }

    public void setWgoodsStatusIcon(String wgoodsStatusIcon) {
        this.wgoodsStatusIcon = wgoodsStatusIcon;
    }

    public void setWgoodsThumb(String wgoodsThumb) {
        this.wgoodsThumb = wgoodsThumb;
    }

    public void setWgoodsTitle(String wgoodsTitle) {
        this.wgoodsTitle = wgoodsTitle;
    }

    public void setWgoodsUnit(String wgoodsUnit) {
        this.wgoodsUnit = wgoodsUnit;
    }

    public void setWgoods_spec_key(List<String> wgoods_spec_key) {
        this.wgoods_spec_key = wgoods_spec_key;
    }

    public void setWgoods_spec_value(List<String> wgoods_spec_value) {
        this.wgoods_spec_value = wgoods_spec_value;
    }
}
