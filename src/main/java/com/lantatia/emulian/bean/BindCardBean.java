/*
 * Carries the bank card application input from one screen to another as a Parcelable. It holds
 * seven strings, written and read back in one fixed order.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 申请银行卡传递的bean
 */

public class BindCardBean implements Parcelable {
    public String bankCode; // 开户银行编码
    public String bankType; // 开户银行类型
    public String bankMobile; //银行预留手机号
    public String truename; // 持卡人名称
    public String cardNo; //银行卡账号
    public String cardPersonId; // 身份证号
    public String bankBranch; // 银行卡开户行

    public BindCardBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract for the constructor below. Changing one without the
        // other mixes up fields such as the card number and the ID number.
        dest.writeString(this.bankCode);
        dest.writeString(this.bankType);
        dest.writeString(this.bankMobile);
        dest.writeString(this.truename);
        dest.writeString(this.cardNo);
        dest.writeString(this.cardPersonId);
        dest.writeString(this.bankBranch);
    }

    /**
     * Reads the seven strings back in the order they were written.
     */
    protected BindCardBean(Parcel in) {
        this.bankCode = in.readString();
        this.bankType = in.readString();
        this.bankMobile = in.readString();
        this.truename = in.readString();
        this.cardNo = in.readString();
        this.cardPersonId = in.readString();
        this.bankBranch = in.readString();
    }

    public static final Parcelable.Creator<BindCardBean> CREATOR = new Parcelable.Creator<BindCardBean>() {
        @Override
        public BindCardBean createFromParcel(Parcel source) {
            return new BindCardBean(source);
        }

        @Override
        public BindCardBean[] newArray(int size) {
            return new BindCardBean[size];
        }
    };
}
