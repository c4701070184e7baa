/*
 * Describes one sort order entry and moves it between Android components as a Parcelable made of
 * six strings. The three constants give a default order type and two biz values. isSelect is kept
 * only in memory: it is neither written nor read, so an instance rebuilt from a parcel always has
 * it false.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description: 排序后的基数数据
 */
public class SortOrderInfo implements Parcelable {


    public static final String DEFAULT_ORDER_TYPE = "DEFAULT";
    public static final String PURCHASE_BIZ = "WPURCHASE";
    public static final String GOODS_BIZ = "WGOODS";

    public String itemid;
    public String orderType;
    public String orderTypeDisplay;
    public String biz;
    public String orderlist;
    public String addTime;
    public boolean isSelect;

    public SortOrderInfo() {
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them. Keep both sides in step
     * when adding a field.
     */
    protected SortOrderInfo(Parcel in) {
        this.itemid = in.readString();
        this.orderType = in.readString();
        this.orderTypeDisplay = in.readString();
        this.biz = in.readString();
        this.orderlist = in.readString();
        this.addTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemid);
        dest.writeString(this.orderType);
        dest.writeString(this.orderTypeDisplay);
        dest.writeString(this.biz);
        dest.writeString(this.orderlist);
        dest.writeString(this.addTime);
    }

    public static final Parcelable.Creator<SortOrderInfo> CREATOR = new Parcelable.Creator<SortOrderInfo>() {
        @Override
        public SortOrderInfo createFromParcel(Parcel source) {
            return new SortOrderInfo(source);
        }

        @Override
        public SortOrderInfo[] newArray(int size) {
            return new SortOrderInfo[size];
        }
    };
}
