/*
 * Carries a user's account and balance details between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor write and read the same seventeen fields in the same
 * order, and CREATOR relies on that order to rebuild instances.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户账号信息类
 */
public class AccountInfo implements Parcelable {
    public int userid;              //用户ID
    public String username;     //用户名
    public String truename;         //用户真实姓名
    public String company;          //用户公司
    /**
     * Money values are held as long integers, so no fractional part is stored in this class.
     */
    public long amount;   //用户金额
    /**
     * The three v fields are int flags; this class does not interpret their values.
     */
    public int vtruename;           //真实姓名是否验证
    public int vcompany;            //公司信息是否验证
    public int vbank;               //银行卡信息是否验证
    public String thumb;        //用户头像地址

    public long withdrawAmount;    // 可提现金额
    public long unWithdrawAmount;  // 不可提现金额
    public String accountNo; // 金融账号
    /**
     * creditType and cashRate are kept as strings with no parsing.
     */
    public String creditType; // 是否是授信用户
    public String cashRate; //提现手续费
    public int bankcardNum; //已绑卡个数
    public long recentIncomeAmount;  // 本月收益
    public long recentExpendAmount;  // 本月支出

    /**
     * The empty constructor leaves numbers at zero and strings null, for code that fills the
     * public fields directly.
     */
    public AccountInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout. bankcardNum, cashRate and creditType are written
        // out of declaration order, and the constructor below must read them in exactly this
        // sequence or every later field is misread.
        dest.writeInt(this.userid);
        dest.writeString(this.username);
        dest.writeString(this.truename);
        dest.writeString(this.company);
        dest.writeLong(this.amount);
        dest.writeInt(this.vtruename);
        dest.writeInt(this.vcompany);
        dest.writeInt(this.vbank);
        dest.writeString(this.thumb);
        dest.writeLong(this.withdrawAmount);
        dest.writeLong(this.unWithdrawAmount);
        dest.writeString(this.accountNo);
        dest.writeInt(this.bankcardNum);
        dest.writeString(this.cashRate);
        dest.writeString(this.creditType);
        dest.writeLong(this.recentIncomeAmount);
        dest.writeLong(this.recentExpendAmount);
    }

    /**
     * Must mirror writeToParcel one for one; a new field has to be added at the same position in
     * both.
     */
    protected AccountInfo(Parcel in) {
        this.userid = in.readInt();
        this.username = in.readString();
        this.truename = in.readString();
        this.company = in.readString();
        this.amount = in.readLong();
        this.vtruename = in.readInt();
        this.vcompany = in.readInt();
        this.vbank = in.readInt();
        this.thumb = in.readString();
        this.withdrawAmount = in.readLong();
        this.unWithdrawAmount = in.readLong();
        this.accountNo = in.readString();
        this.bankcardNum = in.readInt();
        this.cashRate = in.readString();
        this.creditType = in.readString();
        this.recentIncomeAmount = in.readLong();
        this.recentExpendAmount = in.readLong();
    }

    /**
     * Parcel uses this to rebuild instances, and newArray supplies typed arrays when arrays of
     * AccountInfo are parcelled.
     */
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
