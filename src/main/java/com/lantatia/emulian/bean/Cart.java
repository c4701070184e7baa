/*
 * Holds one cart record as a mutable bean: a no-argument constructor plus one getter and one
 * setter per field, with no checks on any value. It implements Parcelable so a cart can be carried
 * in an Intent or Bundle. writeToParcel and the protected Parcel constructor handle the same
 * eighteen fields in the same order, and CREATOR hands that constructor to the framework when a
 * cart is unparcelled. Any field added later must go into both methods at the same position, or
 * every later value is read into the wrong field.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Cart implements Parcelable {
    /**
     * The nine int fields default to 0 and the nine String fields to null until a setter or the
     * Parcel constructor fills them.
     */
    private int id_cart;
    private int id_shop_group;
    private int id_shop;
    private int id_carrier;
    private String delivery_option;
    private int id_lang;
    private int id_address_delivery;
    private int id_address_invoice;
    private int id_currency;
    private int id_customer;
    private String secure_key;
    /**
     * recyclable, gift and allow_seperated_package are kept as Strings rather than booleans, so
     * whatever text was set is passed through unchanged.
     */
    private String recyclable;
    private String gift;
    private String gift_message;
    private String mobile_theme;
    private String allow_seperated_package;
    /**
     * Both dates are held as unparsed text, and no format is checked here.
     */
    private String date_add;
    private String date_upd;

    /**
     * Leaves every field at its default, so a new cart has id_cart 0 and null Strings.
     */
    public Cart() {
    }

    public String getAllow_seperated_package() {
        return allow_seperated_package;
    }

    public String getDate_add() {
        return date_add;
    }

    public String getDate_upd() {
        return date_upd;
    }

    public String getDelivery_option() {
        return delivery_option;
    }

    public String getGift() {
        return gift;
    }

    public String getGift_message() {
        return gift_message;
    }

    public int getId_address_delivery() {
        return id_address_delivery;
    }

    public int getId_address_invoice() {
        return id_address_invoice;
    }

    public int getId_carrier() {
        return id_carrier;
    }

    public int getId_cart() {
        return id_cart;
    }

    public int getId_currency() {
        return id_currency;
    }

    public int getId_customer() {
        return id_customer;
    }

    public int getId_lang() {
        return id_lang;
    }

    public int getId_shop() {
        return id_shop;
    }

    public int getId_shop_group() {
        return id_shop_group;
    }

    public String getMobile_theme() {
        return mobile_theme;
    }

    public String getRecyclable() {
        return recyclable;
    }

    public String getSecure_key() {
        return secure_key;
    }

    public void setAllow_seperated_package(String allow_seperated_package) {
        this.allow_seperated_package = allow_seperated_package;
    }

    public void setDate_add(String date_add) {
        this.date_add = date_add;
    }

    public void setDate_upd(String date_upd) {
        this.date_upd = date_upd;
    }

    public void setDelivery_option(String delivery_option) {
        this.delivery_option = delivery_option;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public void setGift_message(String gift_message) {
        this.gift_message = gift_message;
    }

    public void setId_address_delivery(int id_address_delivery) {
        this.id_address_delivery = id_address_delivery;
    }

    public void setId_address_invoice(int id_address_invoice) {
        this.id_address_invoice = id_address_invoice;
    }

    public void setId_carrier(int id_carrier) {
        this.id_carrier = id_carrier;
    }

    public void setId_cart(int id_cart) {
        this.id_cart = id_cart;
    }

    public void setId_currency(int id_currency) {
        this.id_currency = id_currency;
    }

    public void setId_customer(int id_customer) {
        this.id_customer = id_customer;
    }

    public void setId_lang(int id_lang) {
        this.id_lang = id_lang;
    }

    public void setId_shop(int id_shop) {
        this.id_shop = id_shop;
    }

    public void setId_shop_group(int id_shop_group) {
        this.id_shop_group = id_shop_group;
    }

    public void setMobile_theme(String mobile_theme) {
        this.mobile_theme = mobile_theme;
    }

    public void setRecyclable(String recyclable) {
        this.recyclable = recyclable;
    }

    public void setSecure_key(String secure_key) {
        this.secure_key = secure_key;
    }

    /**
     * Android looks up this public static field by name to rebuild Cart objects from a Parcel.
     * createFromParcel delegates to the protected constructor, and newArray only allocates an
     * array of nulls.
     */
    public static final Creator<Cart> CREATOR = new Creator<Cart>() {
        @Override
        public Cart createFromParcel(Parcel in) {
            return new Cart(in);
        }

        @Override
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: ints and Strings are interleaved exactly as the
        // Parcel constructor reads them back, e.g. delivery_option sits between id_carrier and
        // id_lang. flags is ignored because every field is a primitive or a String, and a null
        // String is written and read back as null.
        dest.writeInt(this.id_cart);
        dest.writeInt(this.id_shop_group);
        dest.writeInt(this.id_shop);
        dest.writeInt(this.id_carrier);
        dest.writeString(this.delivery_option);
        dest.writeInt(this.id_lang);
        dest.writeInt(this.id_address_delivery);
        dest.writeInt(this.id_address_invoice);
        dest.writeInt(this.id_currency);
        dest.writeInt(this.id_customer);
        dest.writeString(this.secure_key);
        dest.writeString(this.recyclable);
        dest.writeString(this.gift);
        dest.writeString(this.gift_message);
        dest.writeString(this.mobile_theme);
        dest.writeString(this.allow_seperated_package);
        dest.writeString(this.date_add);
        dest.writeString(this.date_upd);
    }

    /**
     * Reads values by position, since the Parcel holds no field names, so each readInt or
     * readString call must line up with the matching write in writeToParcel.
     */
    protected Cart(Parcel in) {
        this.id_cart = in.readInt();
        this.id_shop_group = in.readInt();
        this.id_shop = in.readInt();
        this.id_carrier = in.readInt();
        this.delivery_option = in.readString();
        this.id_lang = in.readInt();
        this.id_address_delivery = in.readInt();
        this.id_address_invoice = in.readInt();
        this.id_currency = in.readInt();
        this.id_customer = in.readInt();
        this.secure_key = in.readString();
        this.recyclable = in.readString();
        this.gift = in.readString();
        this.gift_message = in.readString();
        this.mobile_theme = in.readString();
        this.allow_seperated_package = in.readString();
        this.date_add = in.readString();
        this.date_upd = in.readString();
    }
}
