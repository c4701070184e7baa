/*
 * Holds one order's buyer, seller, shipping, payment, express, stock-up, product and
 * supply/purchase data in public fields, and passes it between Android components as a Parcelable.
 * The no-arg constructor leaves every field at its default. writeToParcel writes every field in
 * declaration order, and the protected Parcel constructor reads them back in the same order with
 * the same types. CREATOR connects the Parcel constructor to Android's unparceling. A field added,
 * removed or retyped in one of the two methods but not the other shifts every value read after it.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单信息
 */
public class Order implements Parcelable {
    public static final String ID_ORDER = "id_order";
    public static final String ORDER_STATE = "order_state";

    /**
     * Declaration order matches the parcel order, so the field list, writeToParcel and the Parcel
     * constructor can be compared line by line when a field is added.
     */
    public int itemid;
    public String order_seq_id;
    public int mid;
    public int mallid;
    public String buyer;
    public String seller;
    public String title;
    public String thumb;
    /**
     * price, number, amount and fee are ints, while supply_price and purchase_amount further down
     * are Strings, so numeric values are held in different forms within one order.
     */
    public int price;
    public int number;
    public int amount;
    public int fee;
    public String fee_name;
    public String buyer_name;
    public String buyer_address;
    public String buyer_postcode;
    public String buyer_phone;
    public String buyer_mobile;
    public int buyer_star;
    public int seller_star;
    public String send_type;
    public String send_no;
    public int send_state;
    public int send_status;
    public String send_add_time;
    /**
     * send_time is a long written with writeLong, while send_add_time just above is a String; each
     * needs its matching read call.
     */
    public long send_time;
    public int send_days;
    public String send_img;
    public int cod;
    public String trade_no;
    /**
     * add_time is an int and addtime a long; they are separate fields with different parcel
     * widths, so they cannot share read or write calls.
     */
    public int add_time;
    public long addtime;
    public long updatetime;
    public String editor;
    public String buyer_reason;
    public String buyer_comment;
    public String refund_reason;
    public String note;
    public int status;
    public int sell_id;
    public int buy_id;
    public String seller_detail;
    public String seller_price_img;
    public String buyer_detail;

    /**
     * The payment, price, express and stock-up groups below are mostly ints, defaulting to 0 on an
     * instance that was never filled in.
     */
    public int payment_publish;
    public int payment_submit;
    public int payment_settle;
    public int payment_status;

    public int price_offer;
    public int cash_return;
    public int price_settle;

    public int express_seller;
    public int express_emuer;
    public int express_buyer;
    public int express_pay_after;
    public String express_name;
    public String express_mobile;
    public int express_price;
    public String express_buyer_name;
    public String express_buyer_mobile;
    public int express_buyer_price;

    /**
     * A long, so it needs writeLong and readLong, unlike the int status that follows it.
     */
    public long stockup_add_time;
    public int stockup_status;
    public String stockup_img;
    public int gone;
    public String par;
    public String linkurl;
    public int dstatus;
    public int money;
    public String seller_name;
    public String seller_phone;
    public String sell_info_detail;
    public int sell_info_price;
    public String buy_info_detail;
    public int buy_info_amount;
    public String buy_info_unit;
    public String adddate;
    public String updatedate;

    public int total;
    public String product_n1;
    public String product_n2;
    public String product_n3;
    public String product_v1;
    public String product_v2;
    public String product_v3;
    public String product_catname;
    public String product_areaname;

    public String supply_price;
    public String supply_brief;
    public String supply_detail;
    public String supply_brokerage;
    public int supply_pay;

    public String purchase_amount;
    public String purchase_brief;
    public String purchase_detail;
    public String purchase_brokerage;
    public int purchase_pay;


    /**
     * Every int and long starts at 0 and every String at null until the fields are assigned.
     */
    public Order() {
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field once, in declaration order; a null String is written as null, and
     * readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemid);
        dest.writeString(this.order_seq_id);
        dest.writeInt(this.mid);
        dest.writeInt(this.mallid);
        dest.writeString(this.buyer);
        dest.writeString(this.seller);
        dest.writeString(this.title);
        dest.writeString(this.thumb);
        dest.writeInt(this.price);
        dest.writeInt(this.number);
        dest.writeInt(this.amount);
        dest.writeInt(this.fee);
        dest.writeString(this.fee_name);
        dest.writeString(this.buyer_name);
        dest.writeString(this.buyer_address);
        dest.writeString(this.buyer_postcode);
        dest.writeString(this.buyer_phone);
        dest.writeString(this.buyer_mobile);
        dest.writeInt(this.buyer_star);
        dest.writeInt(this.seller_star);
        dest.writeString(this.send_type);
        dest.writeString(this.send_no);
        dest.writeInt(this.send_state);
        dest.writeInt(this.send_status);
        dest.writeString(this.send_add_time);
        // The long here must stay paired with readLong at the same position in the Parcel
        // constructor; an int read would misalign send_days and everything after it.
        dest.writeLong(this.send_time);
        dest.writeInt(this.send_days);
        dest.writeString(this.send_img);
        dest.writeInt(this.cod);
        dest.writeString(this.trade_no);
        // Three adjacent time fields of mixed width (int, long, long), matched one for one by
        // readInt, readLong, readLong in the constructor.
        dest.writeInt(this.add_time);
        dest.writeLong(this.addtime);
        dest.writeLong(this.updatetime);
        dest.writeString(this.editor);
        dest.writeString(this.buyer_reason);
        dest.writeString(this.buyer_comment);
        dest.writeString(this.refund_reason);
        dest.writeString(this.note);
        dest.writeInt(this.status);
        dest.writeInt(this.sell_id);
        dest.writeInt(this.buy_id);
        dest.writeString(this.seller_detail);
        dest.writeString(this.seller_price_img);
        dest.writeString(this.buyer_detail);
        dest.writeInt(this.payment_publish);
        dest.writeInt(this.payment_submit);
        dest.writeInt(this.payment_settle);
        dest.writeInt(this.payment_status);
        dest.writeInt(this.price_offer);
        dest.writeInt(this.cash_return);
        dest.writeInt(this.price_settle);
        dest.writeInt(this.express_seller);
        dest.writeInt(this.express_emuer);
        dest.writeInt(this.express_buyer);
        dest.writeInt(this.express_pay_after);
        dest.writeString(this.express_name);
        dest.writeString(this.express_mobile);
        dest.writeInt(this.express_price);
        dest.writeString(this.express_buyer_name);
        dest.writeString(this.express_buyer_mobile);
        dest.writeInt(this.express_buyer_price);
        // The last long in the layout; the fields after it are only ints and Strings.
        dest.writeLong(this.stockup_add_time);
        dest.writeInt(this.stockup_status);
        dest.writeString(this.stockup_img);
        dest.writeInt(this.gone);
        dest.writeString(this.par);
        dest.writeString(this.linkurl);
        dest.writeInt(this.dstatus);
        dest.writeInt(this.money);
        dest.writeString(this.seller_name);
        dest.writeString(this.seller_phone);
        dest.writeString(this.sell_info_detail);
        dest.writeInt(this.sell_info_price);
        dest.writeString(this.buy_info_detail);
        dest.writeInt(this.buy_info_amount);
        dest.writeString(this.buy_info_unit);
        dest.writeString(this.adddate);
        dest.writeString(this.updatedate);
        // total starts the product, supply and purchase groups, all written after the order's core
        // data; new fields appended at the end must also be read at the end.
        dest.writeInt(this.total);
        dest.writeString(this.product_n1);
        dest.writeString(this.product_n2);
        dest.writeString(this.product_n3);
        dest.writeString(this.product_v1);
        dest.writeString(this.product_v2);
        dest.writeString(this.product_v3);
        dest.writeString(this.product_catname);
        dest.writeString(this.product_areaname);
        dest.writeString(this.supply_price);
        dest.writeString(this.supply_brief);
        dest.writeString(this.supply_detail);
        dest.writeString(this.supply_brokerage);
        dest.writeInt(this.supply_pay);
        dest.writeString(this.purchase_amount);
        dest.writeString(this.purchase_brief);
        dest.writeString(this.purchase_detail);
        dest.writeString(this.purchase_brokerage);
        // The final write; anything added after it has to be read after purchase_pay.
        dest.writeInt(this.purchase_pay);
    }

    /**
     * Rebuilds an Order by reading the values in exactly the sequence writeToParcel wrote them;
     * the reads carry no field names, so position and type alone decide which field gets which
     * value.
     */
    protected Order(Parcel in) {
        this.itemid = in.readInt();
        this.order_seq_id = in.readString();
        this.mid = in.readInt();
        this.mallid = in.readInt();
        this.buyer = in.readString();
        this.seller = in.readString();
        this.title = in.readString();
        this.thumb = in.readString();
        this.price = in.readInt();
        this.number = in.readInt();
        this.amount = in.readInt();
        this.fee = in.readInt();
        this.fee_name = in.readString();
        this.buyer_name = in.readString();
        this.buyer_address = in.readString();
        this.buyer_postcode = in.readString();
        this.buyer_phone = in.readString();
        this.buyer_mobile = in.readString();
        this.buyer_star = in.readInt();
        this.seller_star = in.readInt();
        this.send_type = in.readString();
        this.send_no = in.readString();
        this.send_state = in.readInt();
        this.send_status = in.readInt();
        this.send_add_time = in.readString();
        this.send_time = in.readLong();
        this.send_days = in.readInt();
        this.send_img = in.readString();
        this.cod = in.readInt();
        this.trade_no = in.readString();
        // Mirrors the int, long, long writes of add_time, addtime and updatetime.
        this.add_time = in.readInt();
        this.addtime = in.readLong();
        this.updatetime = in.readLong();
        this.editor = in.readString();
        this.buyer_reason = in.readString();
        this.buyer_comment = in.readString();
        this.refund_reason = in.readString();
        this.note = in.readString();
        this.status = in.readInt();
        this.sell_id = in.readInt();
        this.buy_id = in.readInt();
        this.seller_detail = in.readString();
        this.seller_price_img = in.readString();
        this.buyer_detail = in.readString();
        this.payment_publish = in.readInt();
        this.payment_submit = in.readInt();
        this.payment_settle = in.readInt();
        this.payment_status = in.readInt();
        this.price_offer = in.readInt();
        this.cash_return = in.readInt();
        this.price_settle = in.readInt();
        this.express_seller = in.readInt();
        this.express_emuer = in.readInt();
        this.express_buyer = in.readInt();
        this.express_pay_after = in.readInt();
        this.express_name = in.readString();
        this.express_mobile = in.readString();
        this.express_price = in.readInt();
        this.express_buyer_name = in.readString();
        this.express_buyer_mobile = in.readString();
        this.express_buyer_price = in.readInt();
        // readLong here matches the writeLong of stockup_add_time; the rest of the reads are ints
        // and Strings.
        this.stockup_add_time = in.readLong();
        this.stockup_status = in.readInt();
        this.stockup_img = in.readString();
        this.gone = in.readInt();
        this.par = in.readString();
        this.linkurl = in.readString();
        this.dstatus = in.readInt();
        this.money = in.readInt();
        this.seller_name = in.readString();
        this.seller_phone = in.readString();
        this.sell_info_detail = in.readString();
        this.sell_info_price = in.readInt();
        this.buy_info_detail = in.readString();
        this.buy_info_amount = in.readInt();
        this.buy_info_unit = in.readString();
        this.adddate = in.readString();
        this.updatedate = in.readString();
        this.total = in.readInt();
        this.product_n1 = in.readString();
        this.product_n2 = in.readString();
        this.product_n3 = in.readString();
        this.product_v1 = in.readString();
        this.product_v2 = in.readString();
        this.product_v3 = in.readString();
        this.product_catname = in.readString();
        this.product_areaname = in.readString();
        this.supply_price = in.readString();
        this.supply_brief = in.readString();
        this.supply_detail = in.readString();
        this.supply_brokerage = in.readString();
        this.supply_pay = in.readInt();
        this.purchase_amount = in.readString();
        this.purchase_brief = in.readString();
        this.purchase_detail = in.readString();
        this.purchase_brokerage = in.readString();
        // Last read, matching the last write.
        this.purchase_pay = in.readInt();
    }

    /**
     * Android finds this static field to rebuild an Order; createFromParcel delegates to the
     * protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
