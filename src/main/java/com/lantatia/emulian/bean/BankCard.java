/*
 * Bank card model. It can be parcelled, and a static helper finds a card by bank code.
 * writeToParcel and the Parcel constructor handle an int id followed by ten strings in one fixed
 * order.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantatia.emulian.utils.ListUtils;

import java.util.List;

/**
 * 银行卡信息
 */
public class BankCard implements Parcelable{
    public static final String TAG = "BankCard";
    /**
     * Possible values of the mark field.
     */
    public static final String BANKCARD_MARK_BF = "bf";
    public static final String BANKCARD_MARK_XM = "xm";
    public int bankcardId;
    public String cardNoHide;   // 隐藏卡号
    public String cardNoRear4;  // 卡号后4位
    public String bankName;     // 银行名称
    public String bankType;     // 银行卡类型
    public String bankCode;     // 银行编码
    public String bankBranch;   // 银行网点
    public String bankcardType; // 银行卡标识
    public String bankIcon;     // 银行卡图标
    public String mark;         // 标识：bf 或 xm
    public String content;      // 银行卡描述信息

    /**
     * Scans the list in order and returns the first card whose bankCode matches the code, ignoring
     * case. For example, "icbc" matches a card whose code is "ICBC". With duplicate codes only the
     * first match is returned. If no card matches, or ListUtils.isEmpty reports the list empty,
     * the result is null. A null code matches nothing, because equalsIgnoreCase returns false for
     * null. Each card's bankCode must be non-null, since the call is made on it.
     */
    public static BankCard getByCode(String code, List<BankCard> bankCardList) {
        if (ListUtils.isEmpty(bankCardList)) {
            return null;
        }
        for (BankCard bankCard : bankCardList) {
            if (bankCard.bankCode.equalsIgnoreCase(code)) {
                return bankCard;
            }
        }
        return null;
    }

    public BankCard() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first as an int. The constructor must read it first with readInt.
        dest.writeInt(this.bankcardId);
        dest.writeString(this.cardNoHide);
        dest.writeString(this.cardNoRear4);
        dest.writeString(this.bankName);
        dest.writeString(this.bankType);
        dest.writeString(this.bankCode);
        dest.writeString(this.bankBranch);
        dest.writeString(this.bankcardType);
        dest.writeString(this.bankIcon);
        dest.writeString(this.mark);
        dest.writeString(this.content);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them. A mismatch silently shifts every
     * later value.
     */
    protected BankCard(Parcel in) {
        this.bankcardId = in.readInt();
        this.cardNoHide = in.readString();
        this.cardNoRear4 = in.readString();
        this.bankName = in.readString();
        this.bankType = in.readString();
        this.bankCode = in.readString();
        this.bankBranch = in.readString();
        this.bankcardType = in.readString();
        this.bankIcon = in.readString();
        this.mark = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<BankCard> CREATOR = new Parcelable.Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel source) {
            return new BankCard(source);
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };
}
