/*
 * An order list entry that is both Parcelable and an ActionItem. As an ActionItem it always
 * reports type 0 and a null value, and it shows the toolbar only while isTitleBar is 0. Its fields
 * are parcelled in one fixed sequence shared by writeToParcel and the Parcel constructor. That
 * sequence leaves out isTitleBar. The only constructor takes a Parcel.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantatia.emulian.action.ActionItem;

public class WOrder implements Parcelable, ActionItem {

    public static final String TYPE_BUYER = "buyer";
    public static final String TYPE_SELLER = "seller";
    public static final String KEY_USER_TYPE = "_user_type";

    public static final String ID_ORDER = "id_order";
    public static final String TAG = "order_item_info";

    /**
     * Not written to or read from the Parcel, so after a round trip it is 0, and showToolbar then
     * returns true.
     */
    public int isTitleBar;
    public int oid;
    public int catId;
    public int wgoodsId;
    public String wgoodsOrderSeqId;
    public String catName;
    public int sellerId;
    public int buyerId;
    /**
     * Text here, while WNewOrder holds stockupRate as a double.
     */
    public String stockupRate;
    public String requireQuantity;
    public String sellerName;
    public String buyerName;
    public int paymentStatus;
    public int sellerOrderStatus;
    public int buyerOrderStatus;
    public int stockupStatus;
    public int wPayType;
    public long addTime;
    public long editTime;
    public String price;
    public String paymentAmount;
    public long priceToPay;
    public long deposit;
    public int isRefund;
    public String priceDisplay;
    public int sellerDeleted;
    public int buyerDeleted;
    public String imageUrl;
    public String requireQuantityDisplay;
    public String sellerMobile;
    public String buyerMobile;
    public String orderStatusName;
    public String wgoodsSpec;
    /**
     * A String here, while WNewOrder holds asoId as an int.
     */
    public String asoId;
    public int asoStatus;
    /**
     * Parcelled just before asoStatus, at the end of the sequence.
     */
    public int status;

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public boolean showToolbar() {
        return isTitleBar == 0;
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them. buyerName is read before
     * sellerName, which reverses their declaration sequence, so the two must stay swapped in both
     * places.
     */
    protected WOrder(Parcel in) {
        oid = in.readInt();
        catId = in.readInt();
        wgoodsId = in.readInt();
        wgoodsOrderSeqId = in.readString();
        catName = in.readString();
        sellerId = in.readInt();
        buyerId = in.readInt();
        stockupRate = in.readString();
        requireQuantity = in.readString();
        buyerName = in.readString();
        sellerName = in.readString();
        paymentStatus = in.readInt();
        sellerOrderStatus = in.readInt();
        buyerOrderStatus = in.readInt();
        stockupStatus = in.readInt();
        wPayType = in.readInt();
        addTime = in.readLong();
        editTime = in.readLong();
        price = in.readString();
        priceDisplay = in.readString();
        orderStatusName = in.readString();
        paymentAmount = in.readString();
        priceToPay = in.readLong();
        deposit = in.readLong();
        isRefund = in.readInt();
        sellerDeleted = in.readInt();
        buyerDeleted = in.readInt();
        imageUrl = in.readString();
        requireQuantityDisplay = in.readString();
        sellerMobile = in.readString();
        buyerMobile = in.readString();
        wgoodsSpec = in.readString();
        asoId = in.readString();
        status = in.readInt();
        asoStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.oid);
        dest.writeInt(this.catId);
        dest.writeInt(this.wgoodsId);
        dest.writeString(this.wgoodsOrderSeqId);
        dest.writeString(this.catName);
        dest.writeInt(this.sellerId);
        dest.writeInt(this.buyerId);
        dest.writeString(this.stockupRate);
        dest.writeString(this.requireQuantity);
        dest.writeString(this.buyerName);
        dest.writeString(this.sellerName);
        dest.writeInt(this.paymentStatus);
        dest.writeInt(this.sellerOrderStatus);
        dest.writeInt(this.buyerOrderStatus);
        dest.writeInt(this.stockupStatus);
        dest.writeInt(this.wPayType);
        dest.writeLong(this.addTime);
        dest.writeLong(this.editTime);
        dest.writeString(this.price);
        dest.writeString(this.priceDisplay);
        dest.writeString(this.orderStatusName);
        dest.writeString(this.paymentAmount);
        dest.writeLong(this.priceToPay);
        dest.writeLong(this.deposit);
        dest.writeInt(this.isRefund);
        dest.writeInt(this.sellerDeleted);
        dest.writeInt(this.buyerDeleted);
        dest.writeString(this.imageUrl);
        dest.writeString(this.requireQuantityDisplay);
        dest.writeString(this.sellerMobile);
        dest.writeString(this.buyerMobile);
        dest.writeString(this.wgoodsSpec);
        dest.writeString(this.asoId);
        dest.writeInt(this.status);
        dest.writeInt(this.asoStatus);
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild WOrder from a Parcel, for example when
     * it is passed in an Intent extra.
     */
    public static final Creator<WOrder> CREATOR = new Creator<WOrder>() {
        @Override
        public WOrder createFromParcel(Parcel source) {
            return new WOrder(source);
        }

        @Override
        public WOrder[] newArray(int size) {
            return new WOrder[size];
        }
    };
}
