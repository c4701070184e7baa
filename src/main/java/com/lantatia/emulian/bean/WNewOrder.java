/*
 * A parcelable order row for a list, carrying the order's header data and, optionally, one goods
 * line. setChildBean attaches a WOrderWGoodsListBean and sets itemType to 1, so the same class can
 * stand for either an order row or a goods row under it. Both the order and its nested goods bean
 * move between Android components through Parcel. Each writeToParcel and the matching Parcel
 * constructor must read and write fields in exactly the same sequence, because a Parcel carries no
 * field names.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WNewOrder implements Parcelable {

    public static final String TYPE_BUYER = "buyer";
    public static final String TYPE_SELLER = "seller";

    /**
     * Key strings kept as constants so that every code path that reads or writes a value under
     * them uses the same spelling.
     */
    public static final String KEY_USER_TYPE = "_user_type";
    public static final String KEY_ORDER_STATUS = "_order_status";
    public static final String KEY_OID = "key_oid";

    public int oid;
    public String wgoodsOrderSeqId;
    public int sellerId;
    public int buyerId;
    public String catName;
    public String sellerName;
    public String sellerThumb;
    public String buyerName;
    public String buyerThumb;
    public int paymentStatus;
    public int sellerOrderStatus;
    public int  buyerOrderStatus;
    public int stockupStatus;
    public long  addTime;
    public long editTime;
    public int  price;
    public long priceToPay;
    public long deposit;
    public int catId;
    public int wgoodsId;
    public int currentPrice;
    public double stockupRate;
    public String requireQuantity;
    public String imageUrl;
    public String requireQuantityDisplay;
    public String sellerMobile;
    public String buyerMobile;
    public String wgoodsSpec;
    public long amount;
    public long ordersAmount;
    public int wPayType;
    public String priceDisplay;
    public String orderStatusName;
    public String paymentAmount;
    public int isRefund;
    public int asoId;
    public int asoStatus;

    /**
     * The order's goods lines, parcelled as a typed list; a null list is written as null and read
     * back as null, not as an empty list.
     */
    public List<WOrderWGoodsListBean> wOrderWGoodsList;

    /**
     * Row kind: 0 for a fresh instance, 1 once setChildBean has been called, or any value passed
     * to setItemType.
     */
    public int itemType;
    /**
     * The single goods line this row shows when it is used as a child row; it is separate from
     * wOrderWGoodsList and is parcelled on its own.
     */
    public WOrderWGoodsListBean childBean;

    public WNewOrder() {
    }

    /**
     * Stores the goods line and forces itemType to 1, then returns this so calls can chain. For
     * example, new WNewOrder().setChildBean(b) yields itemType 1. A later setItemType(0) resets
     * the kind but keeps childBean.
     */
    public WNewOrder setChildBean(WOrderWGoodsListBean childBean) {
        this.childBean = childBean;
        itemType = 1;

        return this;
    }

    /**
     * Overwrites the row kind with no range check and returns this for chaining.
     */
    public WNewOrder setItemType(int itemType) {
        this.itemType = itemType;

        return this;
    }

    /**
     * One goods line inside an order, parcelled field by field in the same sequence by its
     * constructor and writeToParcel.
     */
    public static class WOrderWGoodsListBean implements Parcelable {

        public int id_worder_wgoods;
        public int id_wgoods;
        public int id_category;
        public String wgoods_title;
        public String wgoods_title_icon;
        public String wgoods_thumb;
        public String wgoods_quantity;
        public String wgoods_price;
        public String wgoods_price_display;
        public String wgoods_unit;
        public List<String> wgoods_spec_key_list;
        public List<String> wgoods_spec_value_list;

        public WOrderWGoodsListBean() {
        }

        /**
         * Reads three ints, then seven strings, then two string lists, in exactly the sequence
         * written at writeToParcel below; inserting a field in only one of the two places shifts
         * every later read.
         */
        protected WOrderWGoodsListBean(Parcel in) {
            id_worder_wgoods = in.readInt();
            id_wgoods = in.readInt();
            id_category = in.readInt();
            wgoods_title = in.readString();
            wgoods_title_icon = in.readString();
            wgoods_thumb = in.readString();
            wgoods_quantity = in.readString();
            wgoods_price = in.readString();
            wgoods_price_display = in.readString();
            wgoods_unit = in.readString();
            // createStringArrayList returns null when writeStringList was given a null list, so
            // both spec lists can be null after a round trip.
            wgoods_spec_key_list = in.createStringArrayList();
            wgoods_spec_value_list = in.createStringArrayList();
        }

        /**
         * Required by Parcelable: Android looks up this static CREATOR field to rebuild the bean,
         * including from the typed list and readParcelable calls in the outer class.
         */
        public static final Creator<WOrderWGoodsListBean> CREATOR = new Creator<WOrderWGoodsListBean>() {
            @Override
            public WOrderWGoodsListBean createFromParcel(Parcel in) {
                return new WOrderWGoodsListBean(in);
            }

            @Override
            public WOrderWGoodsListBean[] newArray(int size) {
                return new WOrderWGoodsListBean[size];
            }
        };

        /**
         * 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id_worder_wgoods);
            dest.writeInt(id_wgoods);
            dest.writeInt(id_category);
            dest.writeString(wgoods_title);
            dest.writeString(wgoods_title_icon);
            dest.writeString(wgoods_thumb);
            dest.writeString(wgoods_quantity);
            dest.writeString(wgoods_price);
            dest.writeString(wgoods_price_display);
            dest.writeString(wgoods_unit);
            dest.writeStringList(wgoods_spec_key_list);
            dest.writeStringList(wgoods_spec_value_list);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence differs from the field declaration sequence: wPayType and the three
        // display strings come right after price, and isRefund, asoId, asoStatus, amount and
        // ordersAmount come near the end. The Parcel constructor reads in this same sequence, so a
        // new field must go into the same position in both.
        dest.writeInt(this.oid);
        dest.writeString(this.wgoodsOrderSeqId);
        dest.writeInt(this.sellerId);
        dest.writeInt(this.buyerId);
        dest.writeString(this.catName);
        dest.writeString(this.sellerName);
        dest.writeString(this.sellerThumb);
        dest.writeString(this.buyerName);
        dest.writeString(this.buyerThumb);
        dest.writeInt(this.paymentStatus);
        dest.writeInt(this.sellerOrderStatus);
        dest.writeInt(this.buyerOrderStatus);
        dest.writeInt(this.stockupStatus);
        dest.writeLong(this.addTime);
        dest.writeLong(this.editTime);
        dest.writeInt(this.price);
        dest.writeInt(this.wPayType);
        dest.writeString(this.priceDisplay);
        dest.writeString(this.orderStatusName);
        dest.writeString(this.paymentAmount);
        dest.writeLong(this.priceToPay);
        dest.writeLong(this.deposit);
        dest.writeInt(this.catId);
        dest.writeInt(this.wgoodsId);
        dest.writeInt(this.currentPrice);
        dest.writeDouble(this.stockupRate);
        dest.writeString(this.requireQuantity);
        dest.writeString(this.imageUrl);
        dest.writeString(this.requireQuantityDisplay);
        dest.writeString(this.sellerMobile);
        dest.writeString(this.buyerMobile);
        dest.writeString(this.wgoodsSpec);
        dest.writeInt(this.isRefund);
        dest.writeInt(this.asoId);
        dest.writeInt(this.asoStatus);
        dest.writeLong(this.amount);
        dest.writeLong(this.ordersAmount);
        // writeTypedList writes the element count and then each element through its own
        // writeToParcel, without class names; createTypedArrayList in the constructor relies on
        // the nested CREATOR to read them back.
        dest.writeTypedList(this.wOrderWGoodsList);
        dest.writeInt(this.itemType);
        // writeParcelable writes the class name before the contents, so a null childBean is
        // preserved and read back as null.
        dest.writeParcelable(this.childBean, flags);
    }

    /**
     * Mirrors writeToParcel above step for step; the int, long and double reads must line up
     * exactly with what was written, or every later value is misread.
     */
    protected WNewOrder(Parcel in) {
        this.oid = in.readInt();
        this.wgoodsOrderSeqId = in.readString();
        this.sellerId = in.readInt();
        this.buyerId = in.readInt();
        this.catName = in.readString();
        this.sellerName = in.readString();
        this.sellerThumb = in.readString();
        this.buyerName = in.readString();
        this.buyerThumb = in.readString();
        this.paymentStatus = in.readInt();
        this.sellerOrderStatus = in.readInt();
        this.buyerOrderStatus = in.readInt();
        this.stockupStatus = in.readInt();
        this.addTime = in.readLong();
        this.editTime = in.readLong();
        this.price = in.readInt();
        this.wPayType = in.readInt();
        this.priceDisplay = in.readString();
        this.orderStatusName = in.readString();
        this.paymentAmount = in.readString();
        this.priceToPay = in.readLong();
        this.deposit = in.readLong();
        this.catId = in.readInt();
        this.wgoodsId = in.readInt();
        this.currentPrice = in.readInt();
        this.stockupRate = in.readDouble();
        this.requireQuantity = in.readString();
        this.imageUrl = in.readString();
        this.requireQuantityDisplay = in.readString();
        this.sellerMobile = in.readString();
        this.buyerMobile = in.readString();
        this.wgoodsSpec = in.readString();
        this.isRefund = in.readInt();
        this.asoId = in.readInt();
        this.asoStatus = in.readInt();
        this.amount = in.readLong();
        this.ordersAmount = in.readLong();
        this.wOrderWGoodsList = in.createTypedArrayList(WOrderWGoodsListBean.CREATOR);
        this.itemType = in.readInt();
        // The nested bean's class loader is passed so that readParcelable can resolve the class
        // name written by writeParcelable.
        this.childBean = in.readParcelable(WOrderWGoodsListBean.class.getClassLoader());
    }

    /**
     * Entry point Android uses to rebuild a WNewOrder from a Parcel, for example when it is passed
     * in an Intent or Bundle.
     */
    public static final Creator<WNewOrder> CREATOR = new Creator<WNewOrder>() {
        @Override
        public WNewOrder createFromParcel(Parcel source) {
            return new WNewOrder(source);
        }

        @Override
        public WNewOrder[] newArray(int size) {
            return new WNewOrder[size];
        }
    };
}
