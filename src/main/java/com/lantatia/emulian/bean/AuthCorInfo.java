/*
 * Corporate bank account verification record built on the base review record. It adds account
 * type, bank, account number, bank code, card type, branch, reserved mobile number, remitted
 * amount and five error texts. Serialization appends these strings after the base fields. The
 * Parcel constructor must read them back in the identical order, with the base fields consumed
 * first by super(in).
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthCorInfo extends BaseAuthInfo {
    public static String BASIC = "basic";
    public static String COMMON = "common";
    public String cAccount;
    public String cAccountType;// 对公账户类型
    public String cAccBankName;// 对公账户银行
    public String cAccountNum;// 对公账户账号
    public String cAccBankCode;// 开户银行编码
    public String cAccBankcardType;//开户银行卡类型
    public String cAccBankBranch;// 开户银行所在支行
    public String cAccMobile;// 银行预留手机号
    /**
     * Kept as a String, so any numeric parsing is left to the code that uses it.
     */
    public String remitAmount;// 打款金额

    // 错误提示
    public String cAccNameErrorInfo;
    public String cAccNumErrorInfo;
    public String cAccBankBranchErrorInfo;
    public String cAccMobileErrorInfo;
    public String imageErrorInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first to match super(in) in the reading constructor. The
        // fourteen strings below are then written in declaration order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.cAccount);
        dest.writeString(this.cAccountType);
        dest.writeString(this.cAccBankName);
        dest.writeString(this.cAccountNum);
        dest.writeString(this.cAccBankCode);
        dest.writeString(this.cAccBankcardType);
        dest.writeString(this.cAccBankBranch);
        dest.writeString(this.cAccMobile);
        dest.writeString(this.remitAmount);
        // The error texts follow the nine data fields. Inserting a new data field means editing
        // both this method and the constructor at the same position.
        dest.writeString(this.cAccNameErrorInfo);
        dest.writeString(this.cAccNumErrorInfo);
        dest.writeString(this.cAccBankBranchErrorInfo);
        dest.writeString(this.cAccMobileErrorInfo);
        dest.writeString(this.imageErrorInfo);

    }

    public AuthCorInfo() {
    }

    protected AuthCorInfo(Parcel in) {
        // Reading mirrors writeToParcel one string at a time. A mismatch leaves later fields
        // holding the wrong values rather than failing.
        super(in);
        this.cAccount = in.readString();
        this.cAccountType = in.readString();
        this.cAccBankName = in.readString();
        this.cAccountNum = in.readString();
        this.cAccBankCode = in.readString();
        this.cAccBankcardType = in.readString();
        this.cAccBankBranch = in.readString();
        this.cAccMobile = in.readString();
        this.remitAmount = in.readString();
        this.cAccNameErrorInfo = in.readString();
        this.cAccNumErrorInfo = in.readString();
        this.cAccBankBranchErrorInfo = in.readString();
        this.cAccMobileErrorInfo = in.readString();
        this.imageErrorInfo = in.readString();
    }

    /**
     * Used when a parcel is known to hold an AuthCorInfo. Reading it with the base CREATOR would
     * leave the subclass fields unread.
     */
    public static final Parcelable.Creator<AuthCorInfo> CREATOR = new Parcelable.Creator<AuthCorInfo>() {
        @Override
        public AuthCorInfo createFromParcel(Parcel source) {
            return new AuthCorInfo(source);
        }

        @Override
        public AuthCorInfo[] newArray(int size) {
            return new AuthCorInfo[size];
        }
    };
}
