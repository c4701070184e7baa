/*
 * Holds a credit account's profile: amounts, status codes, five sub-records, a contact list and
 * proof images. It travels between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order and with the same types,
 * because a Parcel is read back purely by position.
 */
package com.lantatia.emulian.bean.xmcredit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用档案基本信息
 */

public class CreAccountInfo implements Parcelable{
    public static final String CREDIT_USER="credit_user";//用户基本信息
    public static final String CREDIT_BANK="credit_bank";//用户银行卡部分

    public static final String CREDIT_COMPANY="credit_company";//用户单位信息
    public static final String CREDIT_FAMILY="credit_family";//用户家庭信息
    public static final String CREDIT_IMAGE="credit_image";//图片信息
    public static final String CREDIT_CONTACT="credit_contact";//用户联系人信息
    public static final String TYPE_C="C";
    public static final String TYPE_P="P";

    public int xmcaccId;
    public String custType;//参考 TYPE_C\P
    public String custEmail;
    public String bizCode;
    public String custPhone;//手机号
    public String avaiAmt;//可用额度
    public String spendAmt;//已用额度
    /**
     * The only amount held as a double; it is written and read with the double methods, while the
     * other amounts stay strings.
     */
    public double chargeRate;

    public int acStat;// 账号状态
    public int isChecking;//是否处于审核中
    public int infoCheckStatus;//信息审核状态
    public String rejReason;
    public String xmRejReason;//驳回原因
    public long addTime;
    public long editTime;

    /**
     * The constructor declares these as House, Marry, Bankcard, Car, Work, but the parcel uses the
     * order House, Bankcard, Car, Marry, Work; the reader follows the parcel order.
     */
    public CreditInfoHouse mbXMCreditInfoHouse;
    public CreditInfoMarry mbXMCreditInfoMarry;
    public CreditInfoBankcard mbXMCreditInfoBankcard;
    public CreditInfoCar mbXMCreditInfoCar;
    public CreditInfoWork mbXMCreditInfoWork;

    public int loanOrderNum;//借款次数

    public List<CreditInfoContact> contacts;

    public String licenseProof;//营业执照
    public String rightProof;//营业执照所有权证明
    public String bankCardPositive;//银行卡正面
    public String bankCardNegative;//银行卡反面
    public String shopBackground;//商家背景

    /**
     * Pre-fills every sub-record and two blank contacts, so a freshly built account has non-null
     * objects to fill in. The Parcel constructor does not call this one.
     */
    public CreAccountInfo() {
        mbXMCreditInfoHouse = new CreditInfoHouse();
        mbXMCreditInfoMarry = new CreditInfoMarry();
        mbXMCreditInfoBankcard = new CreditInfoBankcard();
        mbXMCreditInfoCar = new CreditInfoCar();
        mbXMCreditInfoWork = new CreditInfoWork();
        contacts = new ArrayList<>();
        // Two entries are added, so contacts.size() is 2 on a new object until code changes the
        // list.
        contacts.add(new CreditInfoContact());
        contacts.add(new CreditInfoContact());
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.xmcaccId);
        dest.writeString(this.custType);
        dest.writeString(this.custEmail);
        dest.writeString(this.bizCode);
        dest.writeString(this.custPhone);
        dest.writeString(this.avaiAmt);
        dest.writeString(this.spendAmt);
        dest.writeDouble(this.chargeRate);
        dest.writeInt(this.acStat);
        dest.writeInt(this.isChecking);
        dest.writeInt(this.infoCheckStatus);
        dest.writeString(this.rejReason);
        dest.writeString(this.xmRejReason);
        dest.writeLong(this.addTime);
        dest.writeLong(this.editTime);
        // writeParcelable records each object's class name before its contents, and a null
        // sub-record is written as a null marker, so it reads back as null.
        dest.writeParcelable(this.mbXMCreditInfoHouse, flags);
        dest.writeParcelable(this.mbXMCreditInfoBankcard, flags);
        dest.writeParcelable(this.mbXMCreditInfoCar, flags);
        dest.writeParcelable(this.mbXMCreditInfoMarry, flags);
        dest.writeParcelable(this.mbXMCreditInfoWork, flags);
        dest.writeInt(this.loanOrderNum);
        // Each contact is written through its own writeToParcel. A null list reads back as null,
        // and an empty list reads back as an empty list.
        dest.writeTypedList(this.contacts);
        dest.writeString(this.licenseProof);
        dest.writeString(this.rightProof);
        dest.writeString(this.bankCardPositive);
        dest.writeString(this.bankCardNegative);
        dest.writeString(this.shopBackground);
    }

    /**
     * Reads every field in exactly the order writeToParcel wrote it. Inserting, dropping or
     * reordering a field on only one side shifts all the reads after it.
     */
    protected CreAccountInfo(Parcel in) {
        this.xmcaccId = in.readInt();
        this.custType = in.readString();
        this.custEmail = in.readString();
        this.bizCode = in.readString();
        this.custPhone = in.readString();
        this.avaiAmt = in.readString();
        this.spendAmt = in.readString();
        this.chargeRate = in.readDouble();
        this.acStat = in.readInt();
        this.isChecking = in.readInt();
        this.infoCheckStatus = in.readInt();
        this.rejReason = in.readString();
        this.xmRejReason = in.readString();
        this.addTime = in.readLong();
        this.editTime = in.readLong();
        // The class loader lets the Parcel find the class named in the stream. The reads must keep
        // the House, Bankcard, Car, Marry, Work order.
        this.mbXMCreditInfoHouse = in.readParcelable(CreditInfoHouse.class.getClassLoader());
        this.mbXMCreditInfoBankcard = in.readParcelable(CreditInfoBankcard.class.getClassLoader());
        this.mbXMCreditInfoCar = in.readParcelable(CreditInfoCar.class.getClassLoader());
        this.mbXMCreditInfoMarry = in.readParcelable(CreditInfoMarry.class.getClassLoader());
        this.mbXMCreditInfoWork = in.readParcelable(CreditInfoWork.class.getClassLoader());
        this.loanOrderNum = in.readInt();
        // Uses CreditInfoContact.CREATOR to rebuild each element, matching writeTypedList above.
        this.contacts = in.createTypedArrayList(CreditInfoContact.CREATOR);
        this.licenseProof = in.readString();
        this.rightProof = in.readString();
        this.bankCardPositive = in.readString();
        this.bankCardNegative = in.readString();
        this.shopBackground = in.readString();
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel; it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<CreAccountInfo> CREATOR = new Creator<CreAccountInfo>() {
        @Override
        public CreAccountInfo createFromParcel(Parcel source) {
            return new CreAccountInfo(source);
        }

        @Override
        public CreAccountInfo[] newArray(int size) {
            return new CreAccountInfo[size];
        }
    };
}
