/*
 * Holds one park record's ids, names, location, introduction and sharing text, and flattens it
 * into an Android Parcel and back; writeToParcel and the protected constructor must handle the
 * twelve fields in the same order.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MlParkInfo implements Parcelable {

    public int parkId;

    public String parkCode;

    public String parkName;

    public int parkAreaId;

    public String parkAreaName;

    public String parkLocation;

    public String parkIntroduction;

    public String parkShareTile; // 分享的标题

    public String parkShareContent; // 分享内容

    public String parkShareThumb; //园区二维码的地址

    public String parkShareUrl; // 分享的链接

    /**
     * serialNum is the last value written and read; a new field added after it must be appended on
     * both sides so that earlier values keep their positions.
     */
    public int serialNum;

    public MlParkInfo() {
    }

    /**
     * Reads ints and strings in the exact order writeToParcel writes them; swapping two entries
     * would silently put one field's value into another.
     */
    protected MlParkInfo(Parcel in) {
        parkId = in.readInt();
        parkCode = in.readString();
        parkName = in.readString();
        parkAreaId = in.readInt();
        parkAreaName = in.readString();
        parkLocation = in.readString();
        parkIntroduction = in.readString();
        parkShareTile = in.readString();
        parkShareContent = in.readString();
        parkShareThumb = in.readString();
        parkShareUrl = in.readString();
        serialNum = in.readInt();
    }

    public static final Creator<MlParkInfo> CREATOR = new Creator<MlParkInfo>() {
        @Override
        public MlParkInfo createFromParcel(Parcel in) {
            return new MlParkInfo(in);
        }

        @Override
        public MlParkInfo[] newArray(int size) {
            return new MlParkInfo[size];
        }
    };

    /**
     * No file descriptors are among the parceled values, hence zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(parkId);
        dest.writeString(parkCode);
        dest.writeString(parkName);
        dest.writeInt(parkAreaId);
        dest.writeString(parkAreaName);
        dest.writeString(parkLocation);
        dest.writeString(parkIntroduction);
        dest.writeString(parkShareTile);
        dest.writeString(parkShareContent);
        dest.writeString(parkShareThumb);
        dest.writeString(parkShareUrl);
        dest.writeInt(serialNum);
    }
}
