/*
 * Represents one product listing with its seller and company details as public fields, and moves
 * it between Android components as a Parcelable. writeToParcel and the Parcel constructor handle
 * every instance field in one fixed sequence, with CREATOR calling that constructor; adding a
 * field means adding it at the same position in both. The remaining methods derive display values
 * on read: an image list built lazily from the three thumbnail fields, price labels that depend on
 * price, unit and pay, a comma-split keyword list and a focus flag.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lantatia.emulian.constant.PayMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SPInfo implements Parcelable{
    /**
     * product_id
     */
    public static String ID_PRODUCT = "itemid";

    public int itemid;
    public int catid;
    public int mycatid;
    public int areaid;
    public String areaname;
    public int level;
    public int elite;
    public String title;
    public String introduce;
    public String n1;// 字段名称
    public String n2;
    public String n3;
    public String v1;
    public String v2;
    public String v3;
    public String brand;
    public String company;
    public String username;
    public float price;
    public String tag;
    public String catname;
    public String keyword;
    public String pptword;
    public String detail;
    public int days;
    public int hits;
    public long addtime;

    public String thumb;
    public String thumb1;
    public String thumb2;
    public String adddate;
    public String template;
    public String alt;
    public String userurl;
    public String caturl;
    public String company_name;
    public String amount;
    public String unit;
    public String linkurl;

    public int fee;
    public int quantity;

    public int orders;
    public int sales;
    public int comments;
    public int s1;
    public int s2;
    public int s3;
    public int typeid;
    public int minamount;
    public int groupid;
    public int vip;
    public int validated;
    public String truename;
    public String telephone;
    public String mobile;
    public String address;
    public String email;
    public String msn;
    public String qq;
    public String ali;
    public String skype;
    public int totime;
    public String editor;
    public int edittime;
    public String editdate;
    public String ip;
    public String filepath;
    public String note;
    public String brief;
    public int brokerage;
    public double sell_score;
    public double buy_score;
    public int company_validate;
    public int company_vip;
    public String company_username;
    public String company_homepage;
    public String company_phone;
    public float company_sell_score;
    public float company_buy_score;
    public int comment_total;
    public int comment_good;
    public int comment_medium;
    public int comment_bad;
    public int is_focus;


    /**
     * Parcel data carries no field names, so the constructor must read in exactly this sequence
     * and with the same types; a shift at any position makes every later field read the wrong
     * bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemid);
        dest.writeInt(this.catid);
        dest.writeInt(this.mycatid);
        dest.writeInt(this.areaid);
        dest.writeString(this.areaname);
        dest.writeInt(this.level);
        dest.writeInt(this.elite);
        dest.writeString(this.title);
        dest.writeString(this.introduce);
        dest.writeString(this.n1);
        dest.writeString(this.n2);
        dest.writeString(this.n3);
        dest.writeString(this.v1);
        dest.writeString(this.v2);
        dest.writeString(this.v3);
        dest.writeString(this.brand);
        // price goes out as a float and amount as a string, matching readFloat and readString at
        // the same positions in the constructor; changing a field's type means changing both
        // calls.
        dest.writeFloat(this.price);
        dest.writeString(this.amount);
        dest.writeString(this.unit);
        dest.writeString(this.tag);
        dest.writeString(this.catname);
        dest.writeString(this.keyword);
        dest.writeString(this.pptword);
        dest.writeInt(this.orders);
        dest.writeInt(this.sales);
        dest.writeInt(this.comments);
        dest.writeString(this.thumb);
        dest.writeString(this.thumb1);
        dest.writeString(this.thumb2);
        dest.writeString(this.company);
        dest.writeString(this.username);
        dest.writeString(this.linkurl);
        dest.writeLong(this.addtime);
        dest.writeInt(this.status);
        dest.writeInt(this.s1);
        dest.writeInt(this.s2);
        dest.writeInt(this.s3);
        dest.writeInt(this.pay);
        dest.writeInt(this.typeid);
        dest.writeString(this.style);
        dest.writeInt(this.fee);
        dest.writeInt(this.minamount);
        dest.writeInt(this.days);
        dest.writeInt(this.hits);
        dest.writeInt(this.groupid);
        dest.writeInt(this.vip);
        dest.writeInt(this.validated);
        dest.writeString(this.truename);
        dest.writeString(this.telephone);
        dest.writeString(this.mobile);
        dest.writeString(this.address);
        dest.writeString(this.email);
        dest.writeString(this.msn);
        dest.writeString(this.qq);
        dest.writeString(this.ali);
        dest.writeString(this.skype);
        dest.writeInt(this.totime);
        dest.writeString(this.editor);
        dest.writeInt(this.edittime);
        dest.writeString(this.editdate);
        dest.writeString(this.adddate);
        dest.writeString(this.ip);
        dest.writeString(this.template);
        dest.writeString(this.filepath);
        dest.writeString(this.note);
        dest.writeString(this.brief);
        dest.writeString(this.detail);
        dest.writeInt(this.brokerage);
        dest.writeString(this.alt);
        dest.writeString(this.userurl);
        dest.writeString(this.caturl);
        dest.writeDouble(this.sell_score);
        dest.writeDouble(this.buy_score);
        dest.writeInt(this.company_validate);
        dest.writeInt(this.company_vip);
        dest.writeString(this.company_name);
        dest.writeString(this.company_username);
        dest.writeString(this.company_homepage);
        dest.writeString(this.company_phone);
        dest.writeFloat(this.company_sell_score);
        dest.writeFloat(this.company_buy_score);
        dest.writeInt(this.comment_total);
        dest.writeInt(this.comment_good);
        dest.writeInt(this.comment_medium);
        dest.writeInt(this.comment_bad);
        dest.writeInt(this.is_focus);
        dest.writeInt(this.quantity);
        // A null images list is written as a null marker and read back as null by
        // createStringArrayList, so a bean whose getImages was never called arrives with images
        // null and rebuilds it on first access.
        dest.writeStringList(this.images);
    }

    /**
     * Leaves every field at its Java default, strings and images null and numbers 0, so getPrice
     * on a fresh bean starts from 面议.
     */
    public SPInfo() {
    }

    /**
     * Protected, so only CREATOR, subclasses and the same package build beans from a parcel; it
     * assumes the parcel came from writeToParcel of this class.
     */
    protected SPInfo(Parcel in) {
        this.itemid = in.readInt();
        this.catid = in.readInt();
        this.mycatid = in.readInt();
        this.areaid = in.readInt();
        this.areaname = in.readString();
        this.level = in.readInt();
        this.elite = in.readInt();
        this.title = in.readString();
        this.introduce = in.readString();
        this.n1 = in.readString();
        this.n2 = in.readString();
        this.n3 = in.readString();
        this.v1 = in.readString();
        this.v2 = in.readString();
        this.v3 = in.readString();
        this.brand = in.readString();
        this.price = in.readFloat();
        this.amount = in.readString();
        this.unit = in.readString();
        this.tag = in.readString();
        this.catname = in.readString();
        this.keyword = in.readString();
        this.pptword = in.readString();
        this.orders = in.readInt();
        this.sales = in.readInt();
        this.comments = in.readInt();
        this.thumb = in.readString();
        this.thumb1 = in.readString();
        this.thumb2 = in.readString();
        this.company = in.readString();
        this.username = in.readString();
        this.linkurl = in.readString();
        this.addtime = in.readLong();
        this.status = in.readInt();
        this.s1 = in.readInt();
        this.s2 = in.readInt();
        this.s3 = in.readInt();
        this.pay = in.readInt();
        this.typeid = in.readInt();
        this.style = in.readString();
        this.fee = in.readInt();
        this.minamount = in.readInt();
        this.days = in.readInt();
        this.hits = in.readInt();
        this.groupid = in.readInt();
        this.vip = in.readInt();
        this.validated = in.readInt();
        this.truename = in.readString();
        this.telephone = in.readString();
        this.mobile = in.readString();
        this.address = in.readString();
        this.email = in.readString();
        this.msn = in.readString();
        this.qq = in.readString();
        this.ali = in.readString();
        this.skype = in.readString();
        this.totime = in.readInt();
        this.editor = in.readString();
        this.edittime = in.readInt();
        this.editdate = in.readString();
        this.adddate = in.readString();
        this.ip = in.readString();
        this.template = in.readString();
        this.filepath = in.readString();
        this.note = in.readString();
        this.brief = in.readString();
        this.detail = in.readString();
        this.brokerage = in.readInt();
        this.alt = in.readString();
        this.userurl = in.readString();
        this.caturl = in.readString();
        this.sell_score = in.readDouble();
        this.buy_score = in.readDouble();
        this.company_validate = in.readInt();
        this.company_vip = in.readInt();
        this.company_name = in.readString();
        this.company_username = in.readString();
        this.company_homepage = in.readString();
        this.company_phone = in.readString();
        this.company_sell_score = in.readFloat();
        this.company_buy_score = in.readFloat();
        this.comment_total = in.readInt();
        this.comment_good = in.readInt();
        this.comment_medium = in.readInt();
        this.comment_bad = in.readInt();
        this.is_focus = in.readInt();
        this.quantity = in.readInt();
        this.images = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of the given size filled with nulls.
     */
    public static final Creator<SPInfo> CREATOR = new Creator<SPInfo>() {
        @Override
        public SPInfo createFromParcel(Parcel source) {
            return new SPInfo(source);
        }

        @Override
        public SPInfo[] newArray(int size) {
            return new SPInfo[size];
        }
    };

    public List<String> images;

    /**
     * Builds the list only when images is null, adding thumb, thumb1 and thumb2 in that order and
     * skipping null or empty ones; e.g. thumb "a.jpg", thumb1 "", thumb2 null gives ["a.jpg"]. The
     * result is cached in images, so later thumbnail changes are not seen, and an empty result is
     * kept too since only null triggers a rebuild.
     */
    public List<String> getImages() {
        if(images == null){
            images = new ArrayList<>();

            if(!TextUtils.isEmpty(thumb)){
                images.add(thumb);
            }
            if(!TextUtils.isEmpty(thumb1)){
                images.add(thumb1);
            }
            if(!TextUtils.isEmpty(thumb2)){
                images.add(thumb2);
            }
        }
        return images;
    }

    /**
     * @return 成本价
     */
    public String getCostPrice() {
        // Concatenating the float with an empty string yields Float's text form, e.g. 12.5 gives
        // "12.5" and 100 gives "100.0"; getCurPrice returns the same text.
        String price1 = "";

        return price + price1;
    }

    /**
     * @return 现价
     */
    public String getCurPrice() {
        String price1 = "";

        return price + price1;
    }

    /**
     * Chooses the label by an exact float compare: price 0 gives 面议, anything else the number, 元
     * and unit, e.g. 12.5 with unit "kg" gives "12.5元kg", and a null unit is appended as the text
     * "null". The ONLY_OFFLINE label is then appended when pay equals that mode's code, whichever
     * price branch ran.
     */
    public String getPrice() {
        String res = "";
        if (price == 0f) {
            res += "面议";
        } else {
            res += price + "元" + unit;
        }
        if (pay == PayMode.ONLY_OFFLINE.getCode()) {
            res += PayMode.ONLY_OFFLINE.getLabel();
        }
        return res;
    }

    /**
     * Same branches as getPrice with a 价格: prefix on both, e.g. price 0 gives "价格:面议" before any
     * offline label.
     */
    public String getPriceStr() {
        String priceStr = "";
        if (price == 0f) {
            priceStr = "价格:" + "面议";
        } else {
            priceStr = "价格:" + price + "元" + unit;
        }

        if (pay == PayMode.ONLY_OFFLINE.getCode()) {
            priceStr += PayMode.ONLY_OFFLINE.getLabel();
        }
        return priceStr;
    }

    /**
     * Returns null, not an empty list, for a null or empty keyword, so callers must check.
     * Otherwise String.split drops trailing empty pieces but keeps inner ones: "a,,b," gives ["a",
     * "", "b"]. Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public List<String> getKeywordList() {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        return Arrays.asList(keyword.split(","));
    }

    /**
     * True only when is_focus is exactly 1; 0, 2 or any other value reads as not focused.
     */
    public boolean isFocus() {
        return is_focus == 1;
    }

    /**
     * Declared after the methods but written and read between addtime and s1 in the parcel, since
     * declaration order has no effect on parcel order.
     */
    public int status;// 状态
    public int pay;// 交易方式
    public String style;// 属性详述
}
