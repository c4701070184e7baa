/*
 * Parcelable carrier option holding an id, name, icon, type, property, current and original price,
 * a status and two string lists, with isEnable reading the status code. Fields are written and
 * read in the same order.
 */
package com.lantatia.emulian.bean.logistic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 *
 * 查询色快递公司信息
 *
 */

public class LogisticQueryInfo implements Parcelable {

    public int status;
    /**
     * Prices are held as strings, so any arithmetic on them needs parsing first.
     */
    public String tMethodCurrentPrice;
    public String tMethodIcon;
    public int tMethodId;
    public String tMethodName;
    public String tMethodOriginalPrice;
    public String tMethodProperty;
    public String tMethodType;
    public List<String> payType;
    public List<String> tMethodDesc;

    /**
     * True only when status is exactly 1; the default 0 and every other value give false.
     */
    public boolean isEnable() {
        return status == 1;
    }

    public LogisticQueryInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.status);
        parcel.writeString(this.tMethodCurrentPrice);
        parcel.writeString(this.tMethodIcon);
        parcel.writeInt(this.tMethodId);
        parcel.writeString(this.tMethodName);
        parcel.writeString(this.tMethodOriginalPrice);
        parcel.writeString(this.tMethodProperty);
        parcel.writeString(this.tMethodType);
        // Null lists are written as a -1 marker and come back null from createStringArrayList, so
        // callers must check for null as well as for empty.
        parcel.writeStringList(this.payType);
        parcel.writeStringList(this.tMethodDesc);
    }

    /**
     * Reads must keep the write order: ints and strings interleave here, and one shifted read
     * would misassign every later field.
     */
    protected LogisticQueryInfo(Parcel in) {
        this.status = in.readInt();
        this.tMethodCurrentPrice = in.readString();
        this.tMethodIcon = in.readString();
        this.tMethodId = in.readInt();
        this.tMethodName = in.readString();
        this.tMethodOriginalPrice = in.readString();
        this.tMethodProperty = in.readString();
        this.tMethodType = in.readString();
        this.payType = in.createStringArrayList();
        this.tMethodDesc = in.createStringArrayList();
    }

    public static final Parcelable.Creator<LogisticQueryInfo> CREATOR = new Parcelable.Creator<LogisticQueryInfo>() {
        @Override
        public LogisticQueryInfo createFromParcel(Parcel source) {
            return new LogisticQueryInfo(source);
        }

        @Override
        public LogisticQueryInfo[] newArray(int size) {
            return new LogisticQueryInfo[size];
        }
    };
}
