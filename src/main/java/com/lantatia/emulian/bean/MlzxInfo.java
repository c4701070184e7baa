/*
 * Holds a product entry (ids, names, addresses, description and icon URLs) plus three string
 * constants, and moves the instance fields through an Android Parcel; the constants are static and
 * are not parceled.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MlzxInfo implements Parcelable {

    public final static String MLZX_KEY = "mlzx_key";
    public final static String WAREHOUSE_TYPE = "木联云仓";
    public final static String SUBBUY_TYPE = "木联代采";

    public String device;
    public int itemId;
    public String myProductAddress;
    public String productDesc;
    public String productIconUrl;
    public String productName;
    /**
     * productIconDetail is the only list; writeStringList and createStringArrayList carry it, and
     * a null list comes back as null.
     */
    public List<String> productIconDetail;
    public String applyAddress;

    public MlzxInfo() {
    }

    /**
     * Reads the eight fields in the order writeToParcel writes them, with itemId the only int
     * among the strings.
     */
    protected MlzxInfo(Parcel in) {
        device = in.readString();
        itemId = in.readInt();
        myProductAddress = in.readString();
        productDesc = in.readString();
        productIconUrl = in.readString();
        productName = in.readString();
        productIconDetail = in.createStringArrayList();
        applyAddress = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling; newArray only allocates an
     * array.
     */
    public static final Creator<MlzxInfo> CREATOR = new Creator<MlzxInfo>() {
        @Override
        public MlzxInfo createFromParcel(Parcel in) {
            return new MlzxInfo(in);
        }

        @Override
        public MlzxInfo[] newArray(int size) {
            return new MlzxInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device);
        dest.writeInt(itemId);
        dest.writeString(myProductAddress);
        dest.writeString(productDesc);
        dest.writeString(productIconUrl);
        dest.writeString(productName);
        dest.writeStringList(productIconDetail);
        dest.writeString(applyAddress);
    }
}
