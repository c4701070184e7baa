/*
 * Parcelable payment option made of a numeric type, a label and a list of allowed PTypeInfo
 * entries, written and read in that order.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 支付方式信息
 *
 */

public class WPayTypeInfo implements Parcelable {
    public int wPayType;
    public String displayName;
    public List<PTypeInfo> allowPtype;

    /**
     * These constants are 0 and 1; nothing in this class compares wPayType against them.
     */
    public final static int EARNEST = 0;
    public final static int FULL = 1;

    public WPayTypeInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(wPayType);
        parcel.writeString(displayName);
        // On read, the typed list is rebuilt with PTypeInfo.CREATOR; a null list is written as a
        // -1 marker and comes back as null.
        parcel.writeTypedList(allowPtype);
    }

    protected WPayTypeInfo(Parcel in) {
        wPayType = in.readInt();
        displayName = in.readString();
        allowPtype = in.createTypedArrayList(PTypeInfo.CREATOR);
    }

    public static final Creator<WPayTypeInfo> CREATOR = new Creator<WPayTypeInfo>() {
        @Override
        public WPayTypeInfo createFromParcel(Parcel in) {
            return new WPayTypeInfo(in);
        }

        @Override
        public WPayTypeInfo[] newArray(int size) {
            return new WPayTypeInfo[size];
        }
    };
}
