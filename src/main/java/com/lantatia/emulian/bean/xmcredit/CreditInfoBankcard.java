/*
 * Bank debit-card and credit-card details for a credit account. CreAccountInfo carries the record
 * inside its parcel, and this class writes and reads its fields in one fixed order.
 */
package com.lantatia.emulian.bean.xmcredit;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditInfoBankcard implements Parcelable{
    public int itemid;
    public String bankcardNum;//借记卡
    public String bankName;//银行名称
    public String bankPhone;
    public String creditCardNum;//信用卡
    public String creditBankName;
    public String creditPhone;
    public String creditLimit;
    public String authDate;
    public String bankBranch;

    public CreditInfoBankcard() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemid);
        dest.writeString(this.bankcardNum);
        dest.writeString(this.bankName);
        dest.writeString(this.bankPhone);
        dest.writeString(this.creditCardNum);
        dest.writeString(this.creditBankName);
        dest.writeString(this.creditPhone);
        dest.writeString(this.creditLimit);
        dest.writeString(this.authDate);
        dest.writeString(this.bankBranch);
    }

    /**
     * Reads back in the write order; a string written as null reads back as null.
     */
    protected CreditInfoBankcard(Parcel in) {
        this.itemid = in.readInt();
        this.bankcardNum = in.readString();
        this.bankName = in.readString();
        this.bankPhone = in.readString();
        this.creditCardNum = in.readString();
        this.creditBankName = in.readString();
        this.creditPhone = in.readString();
        this.creditLimit = in.readString();
        this.authDate = in.readString();
        this.bankBranch = in.readString();
    }

    /**
     * CreAccountInfo's readParcelable relies on this public static CREATOR to rebuild the bank
     * card record.
     */
    public static final Creator<CreditInfoBankcard> CREATOR = new Creator<CreditInfoBankcard>() {
        @Override
        public CreditInfoBankcard createFromParcel(Parcel source) {
            return new CreditInfoBankcard(source);
        }

        @Override
        public CreditInfoBankcard[] newArray(int size) {
            return new CreditInfoBankcard[size];
        }
    };
}
