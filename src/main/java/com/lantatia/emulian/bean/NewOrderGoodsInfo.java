/*
 * Holds one line of an order: ids, a status code, title and image strings, prices and amounts as
 * longs, quantities and display prices as strings, and spec key/value data both as single strings
 * and as lists. The object travels between Android components as a Parcel, with writeToParcel and
 * the protected constructor handling all 26 fields in the same order.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewOrderGoodsInfo implements Parcelable {

    public int id_worder_wgoods;

    public int id_worder;

    public int id_wgoods_snapshot;
    public int id_wgoods;
    public int id_category;
    public int status_woder_wgoods; //0.待付款;1.已付款（待发货）;2.已发货（待收货）;3.已收货/收货中（待确认）;4.取消;5.已售完;6.已完成(已确认)

    public String wgoods_title;
    public String wgoods_title_icon;
    public String wgoods_thumb;

    /**
     * Prices are longs, written with writeLong and read with readLong; reading one as an int would
     * consume only part of its bytes and shift every later field.
     */
    public long wgoods_orders_price; // 订单商品的下单时的原价
    public long wgoods_confirmed_price; // 订单商品的确认价
    public String wgoods_unit;//0 元/吨 1.元/件
    public String wgoods_orders_quantity;
    public String wgoods_stockup_quantity;

    /**
     * The three amount fields are stored as given; this class does not compute amount_confirmed
     * from amount_orders and amount_discount.
     */
    public long amount_orders;
    public long amount_discount;
    public long amount_confirmed;

    // 显示所需
    public String wgoods_orders_price_display; // 订单商品的下单时的原价
    public String wgoods_confirmed_price_display; // 订单商品的确认价

    public String date_add;
    public String date_upd;

    /**
     * Spec data appears twice, as a single string pair and as a pair of lists; both forms are
     * parceled independently, and nothing here keeps them consistent.
     */
    public String wgoods_spec_key;
    public String wgoods_spec_value;
    public List<String> wgoods_spec_key_list;
    public List<String> wgoods_spec_value_list;

    /**
     * inputModifyPrice is a String, unlike the long price fields, and is the last value parceled.
     */
    public String  inputModifyPrice;

    public NewOrderGoodsInfo() {
    }

    /**
     * Reads the six leading ints first, then strings, longs and lists, in the exact order
     * writeToParcel uses.
     */
    protected NewOrderGoodsInfo(Parcel in) {
        id_worder_wgoods = in.readInt();
        id_worder = in.readInt();
        id_wgoods_snapshot = in.readInt();
        id_wgoods = in.readInt();
        id_category = in.readInt();
        status_woder_wgoods = in.readInt();
        wgoods_title = in.readString();
        wgoods_title_icon = in.readString();
        wgoods_thumb = in.readString();
        wgoods_orders_price = in.readLong();
        wgoods_confirmed_price = in.readLong();
        wgoods_unit = in.readString();
        wgoods_orders_quantity = in.readString();
        wgoods_stockup_quantity = in.readString();
        amount_orders = in.readLong();
        amount_discount = in.readLong();
        amount_confirmed = in.readLong();
        wgoods_orders_price_display = in.readString();
        wgoods_confirmed_price_display = in.readString();
        date_add = in.readString();
        date_upd = in.readString();
        wgoods_spec_key = in.readString();
        wgoods_spec_value = in.readString();
        wgoods_spec_key_list = in.createStringArrayList();
        wgoods_spec_value_list = in.createStringArrayList();
        inputModifyPrice = in.readString();
    }

    public static final Creator<NewOrderGoodsInfo> CREATOR = new Creator<NewOrderGoodsInfo>() {
        @Override
        public NewOrderGoodsInfo createFromParcel(Parcel in) {
            return new NewOrderGoodsInfo(in);
        }

        @Override
        public NewOrderGoodsInfo[] newArray(int size) {
            return new NewOrderGoodsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id_worder_wgoods);
        dest.writeInt(id_worder);
        dest.writeInt(id_wgoods_snapshot);
        dest.writeInt(id_wgoods);
        dest.writeInt(id_category);
        dest.writeInt(status_woder_wgoods);
        dest.writeString(wgoods_title);
        dest.writeString(wgoods_title_icon);
        dest.writeString(wgoods_thumb);
        dest.writeLong(wgoods_orders_price);
        dest.writeLong(wgoods_confirmed_price);
        dest.writeString(wgoods_unit);
        dest.writeString(wgoods_orders_quantity);
        dest.writeString(wgoods_stockup_quantity);
        dest.writeLong(amount_orders);
        dest.writeLong(amount_discount);
        dest.writeLong(amount_confirmed);
        dest.writeString(wgoods_orders_price_display);
        dest.writeString(wgoods_confirmed_price_display);
        dest.writeString(date_add);
        dest.writeString(date_upd);
        dest.writeString(wgoods_spec_key);
        dest.writeString(wgoods_spec_value);
        dest.writeStringList(wgoods_spec_key_list);
        dest.writeStringList(wgoods_spec_value_list);
        dest.writeString(inputModifyPrice);
    }
}
