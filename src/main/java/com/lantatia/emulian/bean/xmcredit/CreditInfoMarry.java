/*
 * Marriage record, holding a spouse's id, name and phone and a child flag kept as a string, that
 * is parceled inside CreAccountInfo in one fixed field order.
 */
package com.lantatia.emulian.bean.xmcredit;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditInfoMarry implements Parcelable{
    public int itemid;
    public String couplePid;
    public String coupleName;
    public String couplePhone;
    public String hasChild;
    /**
     * Instantiates a new Credit info marry.
     */
    public CreditInfoMarry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemid);
        dest.writeString(this.couplePid);
        dest.writeString(this.coupleName);
        dest.writeString(this.couplePhone);
        dest.writeString(this.hasChild);
    }

    /**
     * Reads the five values in write order. Changing either side alone corrupts the rest of the
     * enclosing CreAccountInfo parcel.
     */
    protected CreditInfoMarry(Parcel in) {
        this.itemid = in.readInt();
        this.couplePid = in.readString();
        this.coupleName = in.readString();
        this.couplePhone = in.readString();
        this.hasChild = in.readString();
    }

    /**
     * Lets readParcelable in CreAccountInfo recreate the marriage record.
     */
    public static final Creator<CreditInfoMarry> CREATOR = new Creator<CreditInfoMarry>() {
        @Override
        public CreditInfoMarry createFromParcel(Parcel source) {
            return new CreditInfoMarry(source);
        }

        @Override
        public CreditInfoMarry[] newArray(int size) {
            return new CreditInfoMarry[size];
        }
    };
}
