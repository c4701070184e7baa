/*
 * One emergency contact of a credit account. CreAccountInfo parcels a list of these with
 * writeTypedList and rebuilds it through this CREATOR.
 */
package com.lantatia.emulian.bean.xmcredit;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditInfoContact implements Parcelable {
    public int itemid;
    public int xmcaccId;
    public String phone;
    public String name;
    public String relation;

    public CreditInfoContact() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemid);
        dest.writeInt(this.xmcaccId);
        dest.writeString(this.phone);
        dest.writeString(this.name);
        dest.writeString(this.relation);
    }

    /**
     * Mirrors writeToParcel field by field; a null string comes back as null.
     */
    protected CreditInfoContact(Parcel in) {
        this.itemid = in.readInt();
        this.xmcaccId = in.readInt();
        this.phone = in.readString();
        this.name = in.readString();
        this.relation = in.readString();
    }

    /**
     * Passed to Parcel.createTypedArrayList by CreAccountInfo to rebuild each contact.
     */
    public static final Creator<CreditInfoContact> CREATOR = new Creator<CreditInfoContact>() {
        @Override
        public CreditInfoContact createFromParcel(Parcel source) {
            return new CreditInfoContact(source);
        }

        @Override
        public CreditInfoContact[] newArray(int size) {
            return new CreditInfoContact[size];
        }
    };
}
