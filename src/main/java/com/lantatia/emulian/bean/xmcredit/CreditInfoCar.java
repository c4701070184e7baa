/*
 * Vehicle record, holding an item id and a car number, that is parceled inside CreAccountInfo.
 */
package com.lantatia.emulian.bean.xmcredit;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditInfoCar implements Parcelable {
    public int itemid;
    public String carNum;//机动车id

    public CreditInfoCar() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemid);
        dest.writeString(this.carNum);
    }

    protected CreditInfoCar(Parcel in) {
        this.itemid = in.readInt();
        this.carNum = in.readString();
    }

    /**
     * Rebuilds instances for Parcel.readParcelable; the name CREATOR is required by Android.
     */
    public static final Creator<CreditInfoCar> CREATOR = new Creator<CreditInfoCar>() {
        @Override
        public CreditInfoCar createFromParcel(Parcel source) {
            return new CreditInfoCar(source);
        }

        @Override
        public CreditInfoCar[] newArray(int size) {
            return new CreditInfoCar[size];
        }
    };
}
