/*
 * Holds one payment record and lets it travel between Android components as a Parcelable.
 * writeToParcel flattens the fields into a Parcel, and the protected Parcel constructor rebuilds
 * them from it. CREATOR gives the framework access to that constructor. Amounts, fees and the two
 * times are kept as long, ids and the status as int, and the rest as strings.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayResult implements Parcelable {
    public int poid;
    public String porderSeqId;
    public int oid;
    public int porderStatus;
    public String ptype;
    public String pBizType;
    public String pBizSeqId;
    public String pBizNote;
    public long amount;
    public long serviceFee;
    public long amountTotal;
    public String bankcardNo;
    public int bankcardId;
    public String baofooBizSeqId;
    public long editTime;
    public long addTime;
    public int ledgerid;
    public String payerName;
    public int loid;

    /**
     * Leaves every number at 0 and every string null until fields are assigned.
     */
    public PayResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all nineteen fields in declaration order. A Parcel carries no field names, so
        // this sequence of int, String and long writes is the whole format.
        dest.writeInt(this.poid);
        dest.writeString(this.porderSeqId);
        dest.writeInt(this.oid);
        dest.writeInt(this.porderStatus);
        dest.writeString(this.ptype);
        dest.writeString(this.pBizType);
        dest.writeString(this.pBizSeqId);
        dest.writeString(this.pBizNote);
        dest.writeLong(this.amount);
        dest.writeLong(this.serviceFee);
        dest.writeLong(this.amountTotal);
        dest.writeString(this.bankcardNo);
        dest.writeInt(this.bankcardId);
        dest.writeString(this.baofooBizSeqId);
        dest.writeLong(this.editTime);
        dest.writeLong(this.addTime);
        dest.writeInt(this.ledgerid);
        dest.writeString(this.payerName);
        dest.writeInt(this.loid);
    }

    protected PayResult(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote. Adding, removing or reordering a
        // field on only one side shifts every later read onto the wrong value.
        this.poid = in.readInt();
        this.porderSeqId = in.readString();
        this.oid = in.readInt();
        this.porderStatus = in.readInt();
        this.ptype = in.readString();
        this.pBizType = in.readString();
        this.pBizSeqId = in.readString();
        this.pBizNote = in.readString();
        this.amount = in.readLong();
        this.serviceFee = in.readLong();
        this.amountTotal = in.readLong();
        this.bankcardNo = in.readString();
        this.bankcardId = in.readInt();
        this.baofooBizSeqId = in.readString();
        this.editTime = in.readLong();
        this.addTime = in.readLong();
        this.ledgerid = in.readInt();
        this.payerName = in.readString();
        this.loid = in.readInt();
    }

    /**
     * Used by Parcel.readParcelable and Intent extras to rebuild instances; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel source) {
            return new PayResult(source);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
}
