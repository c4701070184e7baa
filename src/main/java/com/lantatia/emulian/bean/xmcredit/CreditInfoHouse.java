/*
 * Residence record, holding a living arrangement and a province, city, area and address, that is
 * parceled inside CreAccountInfo. The write and read methods keep the same field order.
 */
package com.lantatia.emulian.bean.xmcredit;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditInfoHouse implements Parcelable{
    public int itemid;
    public String resideType;//居住方式
    public String residePro;
    public String resideCity;
    public String resideArea;
    public String resideAddr;

    public CreditInfoHouse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemid);
        dest.writeString(this.resideType);
        dest.writeString(this.residePro);
        dest.writeString(this.resideCity);
        dest.writeString(this.resideArea);
        dest.writeString(this.resideAddr);
    }

    /**
     * Reads in the exact write order. Any mismatch misaligns this record and every value
     * CreAccountInfo reads after it.
     */
    protected CreditInfoHouse(Parcel in) {
        this.itemid = in.readInt();
        this.resideType = in.readString();
        this.residePro = in.readString();
        this.resideCity = in.readString();
        this.resideArea = in.readString();
        this.resideAddr = in.readString();
    }

    /**
     * Used by CreAccountInfo's readParcelable call to recreate the house record.
     */
    public static final Creator<CreditInfoHouse> CREATOR = new Creator<CreditInfoHouse>() {
        @Override
        public CreditInfoHouse createFromParcel(Parcel source) {
            return new CreditInfoHouse(source);
        }

        @Override
        public CreditInfoHouse[] newArray(int size) {
            return new CreditInfoHouse[size];
        }
    };
}
