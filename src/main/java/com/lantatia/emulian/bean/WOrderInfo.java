/*
 * Carries one order's data between Android components by flattening it into a Parcel and
 * rebuilding it. writeToParcel writes the fields in a fixed sequence, and the Parcel constructor
 * reads them back in that same sequence, so the two must change together: inserting, removing or
 * reordering one field on either side shifts every later read. The platform reaches that
 * constructor through CREATOR. Display data arrives as parallel key and value string lists, and
 * isOfflinePay reads the payType string.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单信息
 *
 */

public class WOrderInfo implements Parcelable{

    public static final String TAG = "key_order_info";

    public int oid;
    public int catId;
    public int wgoodsId;
    public int wPayType;
    public long priceToPay;
    public long addTime;
    public String wgoodsOrderSeqId;
    public String wgoodsTitle;
    public String buyerOrderStatusName;
    public String sellerOrderStatusName;
    public String stockupStatusName;
    public String imageUrl;
    public String orderStatusName;
    public String paymentStatus;
    public int sellerOrderStatus;
    public int buyerOrderStatus;
    /**
     * Key and value lists come in pairs, but each list is written and read on its own, so nothing
     * here checks that the two lists in a pair have equal length.
     */
    public List<String> expressInfoKey;
    public List<String> expressInfoValue;
    public List<String> userInfoKey;
    public List<String> userInfoValue;
    public List<String> buyerInfoKey;
    public List<String> buyerInfoValue;
    public List<String> sellerInfoKey;
    public List<String> sellerInfoValue;
    public List<String> expressCarNum;
    public List<String> amountInfoKey;
    public List<String> amountInfoValue;
    public List<String> wgoodsSpecInfoKey;
    public List<String> wgoodsSpecInfoValue;
    public List<String> otherInfoKey;
    public List<String> otherInfoValue;
    public List<String> expressImageArray;
    public List<String> afterSaleInfoKey;
    public List<String> afterSaleInfoValue;

    public AfterSaleOrder afterSaleOrder;

    public String payType;

    /**
     * The no-argument constructor leaves every number at 0 and every reference null.
     */
    public WOrderInfo() {

    }

    /**
     * Returns false when payType is null, and the match is exact and case-sensitive, so "Offline"
     * also gives false.
     */
    public boolean isOfflinePay() {
        // offline 线下支付
        return payType != null && payType.equals("offline");
    }

    /**
     * Zero means the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(oid);
        parcel.writeInt(catId);
        parcel.writeInt(wgoodsId);
        parcel.writeInt(wPayType);
        parcel.writeLong(priceToPay);
        parcel.writeLong(addTime);
        parcel.writeString(wgoodsOrderSeqId);
        parcel.writeString(wgoodsTitle);
        parcel.writeString(buyerOrderStatusName);
        parcel.writeString(sellerOrderStatusName);
        parcel.writeString(stockupStatusName);
        parcel.writeString(imageUrl);
        parcel.writeString(orderStatusName);
        parcel.writeString(paymentStatus);
        parcel.writeInt(sellerOrderStatus);
        parcel.writeInt(buyerOrderStatus);
        // A null list is written as a -1 length marker, and createStringArrayList turns it back
        // into null, so null and empty lists stay distinct after the round trip.
        parcel.writeStringList(expressInfoKey);
        parcel.writeStringList(expressInfoValue);
        parcel.writeStringList(userInfoKey);
        parcel.writeStringList(userInfoValue);
        parcel.writeStringList(buyerInfoKey);
        parcel.writeStringList(buyerInfoValue);
        parcel.writeStringList(sellerInfoKey);
        parcel.writeStringList(sellerInfoValue);
        parcel.writeStringList(expressCarNum);
        parcel.writeStringList(amountInfoKey);
        parcel.writeStringList(amountInfoValue);
        parcel.writeStringList(wgoodsSpecInfoKey);
        parcel.writeStringList(wgoodsSpecInfoValue);
        parcel.writeStringList(otherInfoKey);
        parcel.writeStringList(otherInfoValue);
        parcel.writeStringList(expressImageArray);
        parcel.writeStringList(afterSaleInfoKey);
        parcel.writeStringList(afterSaleInfoValue);
        parcel.writeString(payType);
        // Writes 0 when afterSaleOrder is null, so the Parcel always ends with this double and the
        // reader can consume it unconditionally.
        parcel.writeDouble(afterSaleOrder != null ? afterSaleOrder.amount : 0);
    }

    public WOrderInfo(Parcel in) {
        oid = in.readInt();
        catId = in.readInt();
        wgoodsId = in.readInt();
        wPayType = in.readInt();
        priceToPay = in.readLong();
        addTime = in.readLong();
        wgoodsOrderSeqId = in.readString();
        wgoodsTitle = in.readString();
        buyerOrderStatusName = in.readString();
        sellerOrderStatusName = in.readString();
        stockupStatusName = in.readString();
        imageUrl = in.readString();
        orderStatusName = in.readString();
        paymentStatus = in.readString();
        sellerOrderStatus = in.readInt();
        buyerOrderStatus = in.readInt();
        expressInfoKey = in.createStringArrayList();
        expressInfoValue = in.createStringArrayList();
        userInfoKey = in.createStringArrayList();
        userInfoValue = in.createStringArrayList();
        buyerInfoKey = in.createStringArrayList();
        buyerInfoValue = in.createStringArrayList();
        sellerInfoKey = in.createStringArrayList();
        sellerInfoValue = in.createStringArrayList();
        expressCarNum = in.createStringArrayList();
        amountInfoKey = in.createStringArrayList();
        amountInfoValue = in.createStringArrayList();
        wgoodsSpecInfoKey = in.createStringArrayList();
        wgoodsSpecInfoValue = in.createStringArrayList();
        otherInfoKey = in.createStringArrayList();
        otherInfoValue = in.createStringArrayList();
        expressImageArray = in.createStringArrayList();
        afterSaleInfoKey = in.createStringArrayList();
        afterSaleInfoValue = in.createStringArrayList();
        payType = in.readString();
        // Consumes the trailing double that writeToParcel writes last, so the read position
        // matches the write sequence; no field is assigned from it here.
        in.readDouble();
    }

    /**
     * The platform looks up this static field by name to rebuild instances; newArray returns an
     * array whose slots are all null.
     */
    public static final Creator<WOrderInfo> CREATOR = new Creator<WOrderInfo>() {
        @Override
        public WOrderInfo createFromParcel(Parcel in) {
            return new WOrderInfo(in);
        }

        @Override
        public WOrderInfo[] newArray(int size) {
            return new WOrderInfo[size];
        }
    };
}
