/*
 * Employment record, holding a company name, phone, address parts, working years and monthly
 * income, that is parceled inside CreAccountInfo. writeToParcel and the Parcel constructor list
 * the same nine fields in the same order.
 */
package com.lantatia.emulian.bean.xmcredit;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditInfoWork implements Parcelable{
    public int itemid;
    public String comName;
    public String comPhone;
    public String comLoc;//公司地址
    /**
     * With comCity and comArea, this splits the company location into region parts, while comLoc
     * holds the street address.
     */
    public String comPro;
    public String comCity;
    public String comArea;
    /**
     * Working years and income are kept as strings, so any arithmetic must parse them first.
     */
    public String workLife;//工作年限
    public String income;//月收入

    public CreditInfoWork() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemid);
        dest.writeString(this.comName);
        dest.writeString(this.comPhone);
        dest.writeString(this.comLoc);
        dest.writeString(this.comPro);
        dest.writeString(this.comCity);
        dest.writeString(this.comArea);
        dest.writeString(this.workLife);
        dest.writeString(this.income);
    }

    /**
     * Reads in the write order; null strings come back as null.
     */
    protected CreditInfoWork(Parcel in) {
        this.itemid = in.readInt();
        this.comName = in.readString();
        this.comPhone = in.readString();
        this.comLoc = in.readString();
        this.comPro = in.readString();
        this.comCity = in.readString();
        this.comArea = in.readString();
        this.workLife = in.readString();
        this.income = in.readString();
    }

    /**
     * Used by CreAccountInfo's readParcelable to rebuild the work record.
     */
    public static final Creator<CreditInfoWork> CREATOR = new Creator<CreditInfoWork>() {
        @Override
        public CreditInfoWork createFromParcel(Parcel source) {
            return new CreditInfoWork(source);
        }

        @Override
        public CreditInfoWork[] newArray(int size) {
            return new CreditInfoWork[size];
        }
    };
}
