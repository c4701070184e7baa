/*
 * Holds a transaction type code and its display name, and passes it between Android components as
 * a Parcelable. isAllowPType checks whether a code appears in a given list of these entries.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 交易类型
 */

public class PTypeInfo implements Parcelable {
    public String ptype;//交易类型编码
    public String displayName;//显示名称

    public PTypeInfo() {
    }

    /**
     * Compares by exact string match on each entry's ptype and returns true at the first hit,
     * false for an empty list or no match; the list and every entry's ptype must be non-null,
     * since a null list or null entry ptype throws a NullPointerException.
     */
    public static boolean isAllowPType(String ptype, List<PTypeInfo> list) {
        for (PTypeInfo p : list) {
            if (p.ptype.equals(ptype)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes ptype then displayName; the Parcel constructor reads them in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ptype);
        dest.writeString(this.displayName);
    }

    public PTypeInfo(String ptype, String displayName) {
        this.ptype = ptype;
        this.displayName = displayName;
    }

    protected PTypeInfo(Parcel in) {
        this.ptype = in.readString();
        this.displayName = in.readString();
    }

    public static final Parcelable.Creator<PTypeInfo> CREATOR = new Parcelable.Creator<PTypeInfo>() {
        @Override
        public PTypeInfo createFromParcel(Parcel source) {
            return new PTypeInfo(source);
        }

        @Override
        public PTypeInfo[] newArray(int size) {
            return new PTypeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
