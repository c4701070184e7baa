/*
 * A parcelable wrapper that pairs a WNewOrder with a row kind and one goods line. It is parcelled
 * as the order, the int, then the goods line.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds copies of the same three pieces of row state that WNewOrder also carries in its own
 * itemType and childBean fields.
 */
public class WNewOrderReset implements Parcelable{
    public WNewOrder wNewOrder;
    public int itemType;
    public WNewOrder.WOrderWGoodsListBean childBean;

    /**
     * Stores the given references directly, without copying and without null checks.
     */
    public WNewOrderReset(WNewOrder wNewOrder, int itemType, WNewOrder.WOrderWGoodsListBean childBean) {
        this.wNewOrder = wNewOrder;
        this.itemType = itemType;
        this.childBean = childBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both objects go through writeParcelable, which writes a class name ahead of the
        // contents, so either may be null.
        dest.writeParcelable(this.wNewOrder, flags);
        dest.writeInt(this.itemType);
        dest.writeParcelable(this.childBean, flags);
    }

    /**
     * Reads in the same sequence as writeToParcel: order, then itemType, then child; each
     * readParcelable gets the class loader of the type it expects.
     */
    protected WNewOrderReset(Parcel in) {
        this.wNewOrder = in.readParcelable(WNewOrder.class.getClassLoader());
        this.itemType = in.readInt();
        this.childBean = in.readParcelable(WNewOrder.WOrderWGoodsListBean.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild the wrapper from a Parcel.
     */
    public static final Parcelable.Creator<WNewOrderReset> CREATOR = new Parcelable.Creator<WNewOrderReset>() {
        @Override
        public WNewOrderReset createFromParcel(Parcel source) {
            return new WNewOrderReset(source);
        }

        @Override
        public WNewOrderReset[] newArray(int size) {
            return new WNewOrderReset[size];
        }
    };
}
