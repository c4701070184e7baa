/*
 * Parcelable withdrawal record with two long amounts followed by five strings, read back in
 * exactly the order writeToParcel writes them.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 提现记录
 */
public class WithdrawInfo implements Parcelable {

    /**
     * Fee and amount are kept both as raw longs and as the separate display strings below; this
     * class does not derive one from the other.
     */
    public long serviceFee;
    public long amount;
    public String addTime;
    public String bankcardName;
    public String cardNoRear4;
    public String amountDisplay;
    public String serviceFeeDisplay;

    /**
     * The empty constructor leaves both amounts at 0 and every string null.
     */
    public WithdrawInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(serviceFee);
        parcel.writeLong(amount);
        parcel.writeString(addTime);
        parcel.writeString(bankcardName);
        parcel.writeString(cardNoRear4);
        parcel.writeString(amountDisplay);
        parcel.writeString(serviceFeeDisplay);
    }

    /**
     * Longs are read before strings; swapping any two reads would assign the bytes of one field to
     * another.
     */
    protected WithdrawInfo(Parcel in) {
        serviceFee = in.readLong();
        amount =in.readLong();
        addTime = in.readString();
        bankcardName = in.readString();
        cardNoRear4 = in.readString();
        amountDisplay = in.readString();
        serviceFeeDisplay =in.readString();
    }

    public static final Creator<WithdrawInfo> CREATOR = new Creator<WithdrawInfo>() {
        @Override
        public WithdrawInfo createFromParcel(Parcel in) {
            return new WithdrawInfo(in);
        }

        @Override
        public WithdrawInfo[] newArray(int size) {
            return new WithdrawInfo[size];
        }
    };
}
