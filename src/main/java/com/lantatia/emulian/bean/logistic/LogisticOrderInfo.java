/*
 * Holds one logistics order, a local checked flag and the order's track records. getDelListStr
 * turns the checked items of a list into a comma-separated id string, and getContentStr joins the
 * non-empty content entries. The Parcel constructor reads fields in the same order writeToParcel
 * writes them. trackRecordList is not part of that sequence, so a rebuilt object has it null.
 */
package com.lantatia.emulian.bean.logistic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class LogisticOrderInfo implements Parcelable {
    /* inner */
    public boolean checked; // 此项为内部checked标志位
    public int toId;
    public String trackOrderSeqId;
    public int tMethodId;
    public String tMethodType;
    public String tMethodProperty;
    public int userId;
    public String contentNo;
    public String startStationCode;
    public String endStationCode;
    public int status;
    public int isTop;
    public int relevanceId;
    public String bizType;

    public int oid;
    public String addTime;
    public String tMethodName;
    public String tMethodIcon;
    public List<String> contentLst;

    /**
     * writeToParcel does not write this field, so objects rebuilt from a Parcel have it null.
     */
    public List<TrackRecordListBean> trackRecordList;

    /**
     * Prefixes the toId of each checked item with a comma, then drops the first comma. For
     * example, checked ids 3 and 8 around an unchecked 5 build ",3,8" and return "3,8". With
     * nothing checked it returns an empty string, and a null list or null element throws
     * NullPointerException.
     */
    public static String getDelListStr(List<LogisticOrderInfo> list) {
        StringBuilder builder = new StringBuilder();
        for(LogisticOrderInfo orderInfo : list) {
            if(orderInfo.checked) {
                builder.append(",").append(orderInfo.toId);
            }
        }
        return builder.length() > 0 ? builder.substring(1) : "";
    }

    /**
     * Returns null, not an empty string, for a null or empty list or when every entry is null or
     * empty; otherwise it joins the kept entries, so ["A", "", "B"] gives "A,B".
     */
    public String getContentStr() {
        if(contentLst == null || contentLst.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for(String s : contentLst) {
            if(!TextUtils.isEmpty(s)) {
                builder.append(",").append(s);
            }
        }
        return builder.length() > 0 ? builder.substring(1) : null;
    }

    public LogisticOrderInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte(this.checked ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.toId);
        parcel.writeString(this.trackOrderSeqId);
        parcel.writeInt(this.tMethodId);
        parcel.writeString(this.tMethodType);
        parcel.writeString(this.tMethodProperty);
        parcel.writeInt(this.userId);
        parcel.writeString(this.contentNo);
        parcel.writeString(this.startStationCode);
        parcel.writeString(this.endStationCode);
        parcel.writeInt(this.status);
        parcel.writeInt(this.isTop);
        parcel.writeInt(this.relevanceId);
        parcel.writeString(this.bizType);
        parcel.writeInt(this.oid);
        parcel.writeString(this.addTime);
        parcel.writeString(this.tMethodName);
        parcel.writeString(this.tMethodIcon);
        parcel.writeStringList(this.contentLst);
    }

    protected LogisticOrderInfo(Parcel in) {
        this.checked = in.readByte() != 0;
        this.toId = in.readInt();
        this.trackOrderSeqId = in.readString();
        this.tMethodId = in.readInt();
        this.tMethodType = in.readString();
        this.tMethodProperty = in.readString();
        this.userId = in.readInt();
        this.contentNo = in.readString();
        this.startStationCode = in.readString();
        this.endStationCode = in.readString();
        this.status = in.readInt();
        this.isTop = in.readInt();
        this.relevanceId = in.readInt();
        this.bizType = in.readString();
        this.oid = in.readInt();
        this.addTime = in.readString();
        this.tMethodName = in.readString();
        this.tMethodIcon = in.readString();
        this.contentLst = in.createStringArrayList();
    }

    public static final Parcelable.Creator<LogisticOrderInfo> CREATOR = new Parcelable.Creator<LogisticOrderInfo>() {
        @Override
        public LogisticOrderInfo createFromParcel(Parcel source) {
            return new LogisticOrderInfo(source);
        }

        @Override
        public LogisticOrderInfo[] newArray(int size) {
            return new LogisticOrderInfo[size];
        }
    };

    /**
     * Plain holder for one tracking record, with no parcel support; apart from the int fields toId
     * and itemId, every field is a string, including times and distances.
     */
    public static class TrackRecordListBean {

        public int toId;
        public String currentStationPosition;
        public String addTime;
        public String contentNo;
        public String startStationName;
        public String currentStation;
        public String createTime;
        public String operation;
        public String goods;
        public int itemId;
        public String platformNo;
        public String operatingTime;
        public String shipDate;
        public String startStationPosition;
        public String endStationPosition;
        public String distanceEnd;
        public String endStation;
        public String arrive;
        public String endStationName;
        public String startStation;
        public String currentStationName;
    }
}
