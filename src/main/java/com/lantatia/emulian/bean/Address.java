/*
 * Holds a delivery address and contact details and passes them between components as a Parcelable.
 * Only eleven fields are written and read back; pareaid, pareaname and areaname keep their default
 * values after a round trip through a Parcel.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Address implements Parcelable {
    public int itemid;    //地址栏目ID
    public String truename;        //收货人姓名
    public int areaid;    //所在区域ID
    public String address;        //收货人地址
    public String postcode;       //收货人邮编
    public String telephone;      //收货人电话
    public String mobile;         //收货人手机号码
    public String username;       //用户名

    public int pareaid;    //所在省份ID
    public String pareaname;    //所在省份名称

    public String state;
    public String city;

    public String areaname;

    public long addtime;
    public static String TAG = "address";

    /**
     * Picks a single contact number: mobile first, then telephone, and an empty string when both
     * are null or empty, so callers never receive null.
     */
    public String getPhone(){
        if (!TextUtils.isEmpty(mobile)){
            return mobile;
        } else if (!TextUtils.isEmpty(telephone)) {
            return telephone;
        }else{
            return "";
        }
    }

    public Address() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; addtime is written between
        // username and state.
        dest.writeInt(this.itemid);
        dest.writeString(this.truename);
        dest.writeInt(this.areaid);
        dest.writeString(this.address);
        dest.writeString(this.postcode);
        dest.writeString(this.telephone);
        dest.writeString(this.mobile);
        dest.writeString(this.username);
        dest.writeLong(this.addtime);
        dest.writeString(this.state);
        dest.writeString(this.city);
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    protected Address(Parcel in) {
        this.itemid = in.readInt();
        this.truename = in.readString();
        this.areaid = in.readInt();
        this.address = in.readString();
        this.postcode = in.readString();
        this.telephone = in.readString();
        this.mobile = in.readString();
        this.username = in.readString();
        this.addtime = in.readLong();
        this.state = in.readString();
        this.city = in.readString();
    }

    /**
     * Parcel uses this to rebuild Address instances and to make typed arrays.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
