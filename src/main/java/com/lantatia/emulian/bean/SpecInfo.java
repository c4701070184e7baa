/*
 * One extra specification passed between Android components as a Parcelable: the specLength, price
 * and pUnit strings plus an int itemid.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * Description: 其它规格数据模型类
 */
public class SpecInfo implements Parcelable {
    public String specLength;
    public String price;
    public String pUnit;
    public int itemid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings, then the int itemid; the constructor reads them back in this order. An
        // itemid that was never set travels as 0.
        dest.writeString(this.specLength);
        dest.writeString(this.price);
        dest.writeString(this.pUnit);
        dest.writeInt(this.itemid);
    }

    public SpecInfo() {
    }

    /**
     * The field order must match writeToParcel exactly.
     */
    protected SpecInfo(Parcel in) {
        this.specLength = in.readString();
        this.price = in.readString();
        this.pUnit = in.readString();
        this.itemid = in.readInt();
    }

    public static final Creator<SpecInfo> CREATOR = new Creator<SpecInfo>() {
        @Override
        public SpecInfo createFromParcel(Parcel source) {
            return new SpecInfo(source);
        }

        @Override
        public SpecInfo[] newArray(int size) {
            return new SpecInfo[size];
        }
    };
}
