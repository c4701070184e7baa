/*
 * A parcelable detail record for one order. It holds numeric status codes, each next to a display
 * name, buyer contact data in a nested BuyerInfoBean, and several label and value string lists.
 * writeToParcel and the Parcel constructor move every field in one fixed sequence, so the two must
 * change together. Unlike WNewOrder, priceToPay here is a String, and the amounts are totalAmount
 * and ordersAmount as longs.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WNewOrderInfo implements Parcelable {
    /**
     * Status codes are ints, and each is followed by a String name field; the name is parcelled
     * right after its code.
     */
    public int oid;
    public String wgoodsOrderSeqId;
    public int paymentStatus;
    public String paymentStatusName;
    public int buyerOrderStatus;
    public String buyerOrderStatusName;
    public int sellerOrderStatus;
    public String sellerOrderStatusName;
    public int stockupStatus;
    public String stockupStatusName;
    public int wPayType;
    public String wPayTypeName;
    public String imageUrl;
    public String wgoodsTitle;
    public int sellerId;
    public int buyerId;
    public long addTime;
    public int catId;
    public int wgoodsId;
    /**
     * Text here, while WNewOrder holds priceToPay as a long, so the two classes cannot share
     * parcel code for this field.
     */
    public String priceToPay;
    public double stockupRate;
    public String requireQuantity;
    public long totalAmount;
    public long ordersAmount;

    public String orderType;
    public String dealType;
    public String shippingType;

    public String remark;
    /**
     * Nested buyer contact data; it may be null, which writeParcelable and readParcelable keep as
     * null.
     */
    public BuyerInfoBean buyerInfo;
    /**
     * Each key list has a value list declared beside it. Every list is parcelled independently, so
     * a null or a length in one is not checked against its partner.
     */
    public List<String> expressInfoKey;
    public List<String> expressInfoValue;
    public List<String> sellerInfoKey;
    public List<String> sellerInfoValue;
    public List<String> otherInfoKey;
    public List<String> otherInfoValue;
    public List<String> amountInfoKey;
    public List<String> amountInfoValue;
    public List<String> wgoodsSpecInfoKey;
    public List<String> wgoodsSpecInfoValue;


    /**
     * Parcelled as the last field; it comes back null if it was written as null.
     */
    public List<String> expressImageArray;

    /**
     * Buyer contact details, parcelled as three strings in a fixed sequence: contactName, mobile,
     * address.
     */
    public static class BuyerInfoBean implements Parcelable {
        public String contactName;
        public String mobile;
        public String address;

        public BuyerInfoBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.contactName);
            dest.writeString(this.mobile);
            dest.writeString(this.address);
        }

        /**
         * Reads the same three strings in the same sequence as writeToParcel above; swapping two
         * lines would silently exchange their values.
         */
        protected BuyerInfoBean(Parcel in) {
            this.contactName = in.readString();
            this.mobile = in.readString();
            this.address = in.readString();
        }

        /**
         * The static CREATOR that readParcelable in the outer class uses to rebuild the nested
         * buyer record.
         */
        public static final Creator<BuyerInfoBean> CREATOR = new Creator<BuyerInfoBean>() {
            public BuyerInfoBean createFromParcel(Parcel source) {
                return new BuyerInfoBean(source);
            }

            public BuyerInfoBean[] newArray(int size) {
                return new BuyerInfoBean[size];
            }
        };
    }

    public WNewOrderInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.oid);
        dest.writeString(this.wgoodsOrderSeqId);
        dest.writeInt(this.paymentStatus);
        dest.writeString(this.paymentStatusName);
        dest.writeInt(this.buyerOrderStatus);
        dest.writeString(this.buyerOrderStatusName);
        dest.writeInt(this.sellerOrderStatus);
        dest.writeString(this.sellerOrderStatusName);
        dest.writeInt(this.stockupStatus);
        dest.writeString(this.stockupStatusName);
        dest.writeInt(this.wPayType);
        dest.writeString(this.wPayTypeName);
        dest.writeString(this.imageUrl);
        dest.writeString(this.wgoodsTitle);
        dest.writeInt(this.sellerId);
        dest.writeInt(this.buyerId);
        dest.writeLong(this.addTime);
        dest.writeInt(this.catId);
        dest.writeInt(this.wgoodsId);
        dest.writeString(this.priceToPay);
        dest.writeDouble(this.stockupRate);
        dest.writeString(this.requireQuantity);
        dest.writeLong(this.totalAmount);
        dest.writeLong(this.ordersAmount);
        dest.writeString(this.orderType);
        dest.writeString(this.dealType);
        dest.writeString(this.shippingType);
        dest.writeString(this.remark);
        // Writes the class name first, so readParcelable below needs BuyerInfoBean's class loader
        // to find the class.
        dest.writeParcelable(this.buyerInfo, flags);
        dest.writeStringList(this.expressInfoKey);
        dest.writeStringList(this.expressInfoValue);
        dest.writeStringList(this.sellerInfoKey);
        dest.writeStringList(this.sellerInfoValue);
        dest.writeStringList(this.otherInfoKey);
        dest.writeStringList(this.otherInfoValue);
        dest.writeStringList(this.amountInfoKey);
        dest.writeStringList(this.amountInfoValue);
        dest.writeStringList(this.wgoodsSpecInfoKey);
        dest.writeStringList(this.wgoodsSpecInfoValue);
        dest.writeStringList(this.expressImageArray);
    }

    /**
     * Rebuilds the record by reading fields in the same sequence writeToParcel wrote them; a list
     * written as null comes back null from createStringArrayList.
     */
    protected WNewOrderInfo(Parcel in) {
        this.oid = in.readInt();
        this.wgoodsOrderSeqId = in.readString();
        this.paymentStatus = in.readInt();
        this.paymentStatusName = in.readString();
        this.buyerOrderStatus = in.readInt();
        this.buyerOrderStatusName = in.readString();
        this.sellerOrderStatus = in.readInt();
        this.sellerOrderStatusName = in.readString();
        this.stockupStatus = in.readInt();
        this.stockupStatusName = in.readString();
        this.wPayType = in.readInt();
        this.wPayTypeName = in.readString();
        this.imageUrl = in.readString();
        this.wgoodsTitle = in.readString();
        this.sellerId = in.readInt();
        this.buyerId = in.readInt();
        this.addTime = in.readLong();
        this.catId = in.readInt();
        this.wgoodsId = in.readInt();
        this.priceToPay = in.readString();
        this.stockupRate = in.readDouble();
        this.requireQuantity = in.readString();
        this.totalAmount = in.readLong();
        this.ordersAmount = in.readLong();
        this.orderType = in.readString();
        this.dealType = in.readString();
        this.shippingType = in.readString();
        this.remark = in.readString();
        this.buyerInfo = in.readParcelable(BuyerInfoBean.class.getClassLoader());
        this.expressInfoKey = in.createStringArrayList();
        this.expressInfoValue = in.createStringArrayList();
        this.sellerInfoKey = in.createStringArrayList();
        this.sellerInfoValue = in.createStringArrayList();
        this.otherInfoKey = in.createStringArrayList();
        this.otherInfoValue = in.createStringArrayList();
        this.amountInfoKey = in.createStringArrayList();
        this.amountInfoValue = in.createStringArrayList();
        this.wgoodsSpecInfoKey = in.createStringArrayList();
        this.wgoodsSpecInfoValue = in.createStringArrayList();
        this.expressImageArray = in.createStringArrayList();
    }

    /**
     * Android looks up this static CREATOR field to rebuild WNewOrderInfo from a Parcel and to
     * create typed arrays of it.
     */
    public static final Parcelable.Creator<WNewOrderInfo> CREATOR = new Parcelable.Creator<WNewOrderInfo>() {
        public WNewOrderInfo createFromParcel(Parcel source) {
            return new WNewOrderInfo(source);
        }

        public WNewOrderInfo[] newArray(int size) {
            return new WNewOrderInfo[size];
        }
    };
}
