/*
 * Base verification record and lookup helpers. Its fields carry the submitted material's id, type,
 * images, timestamps and review status. The static helpers search a list of records by type.
 * Subclasses for real-name, company and corporate-account data extend both the fields and the
 * Parcel layout. They write these base fields first and read them first through the protected
 * constructor.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaseAuthInfo implements Parcelable {

    /**
     * Review states.
     */
    public static final int STATUS_FAILED = 1;
    /**
     * These values are compared against the status field. isAuthApproved checks only for
     * STATUS_APPROVED.
     */
    public static final int STATUS_VERIFYING = 2;
    public static final int STATUS_APPROVED = 3;

    /**
     * Values of the type field used as lookup keys in getAuthByType.
     */
    public static final String AUTH_TRUENAME = "truename";
    public static final String AUTH_COMPANY = "company";
    public static final String AUTH_CORPORATE= "corAccount";

    /**
     * A linear search that returns the first record whose type equals the given type, or null. It
     * also returns null when the list is null. The result may be a subclass instance. Every
     * entry's type must be non-null, because equals is called on it.
     */
    public static BaseAuthInfo getAuthByType(String type, List<BaseAuthInfo> list) {
        if(list != null) {
            for (BaseAuthInfo info : list) {
                if (info.type.equals(type)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * 资料审核状态
     *
     * @param type 资料类型
     * @param list 资料列表
     * @return true 已审核通过
     */
    public static boolean isAuthApproved(String type, List<BaseAuthInfo> list) {
        // True only when a record of the type exists and its status is 3. A record with status 2
        // gives false.
        BaseAuthInfo info = getAuthByType(type, list);
        return info != null && info.status == STATUS_APPROVED;
    }

    /**
     * 资料审核状态
     *
     * @param type 资料类型
     * @param list 资料列表
     * @return true 未找到该类型的资料
     */
    public static boolean isAuthFAILED(String type, List<BaseAuthInfo> list) {
        // Despite the name, this is true only when no record of the type exists. A record whose
        // status is STATUS_FAILED still gives false.
        BaseAuthInfo info = getAuthByType(type, list);
        return info == null;
    }

    public String itemid; // 资料子id
    public String title; // 资料标题
    public String type; // 资料类型
    public String username; // 用户名
    public String image1;
    public String image2;
    public String image3;
    /**
     * Both timestamps are longs and are parcelled with writeLong.
     */
    public long addtime; // 提交时间
    public String editor; // 编辑者
    public long edittime; // 修改时间
    public int status; // 审核状态

    // 审核的图片
    public List<String> images;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses call this through super first and then append their own fields. The base
        // order here must match the protected constructor.
        dest.writeString(this.itemid);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.username);
        dest.writeString(this.image1);
        dest.writeString(this.image2);
        dest.writeString(this.image3);
        dest.writeLong(this.addtime);
        dest.writeString(this.editor);
        dest.writeLong(this.edittime);
        dest.writeInt(this.status);
        // The list is written as strings. createStringArrayList reads a null list back as null.
        dest.writeStringList(this.images);
    }

    public BaseAuthInfo() {
    }

    /**
     * Reads fields in writeToParcel's order. Subclass constructors call this before reading their
     * own fields.
     */
    protected BaseAuthInfo(Parcel in) {
        this.itemid = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.username = in.readString();
        this.image1 = in.readString();
        this.image2 = in.readString();
        this.image3 = in.readString();
        this.addtime = in.readLong();
        this.editor = in.readString();
        this.edittime = in.readLong();
        this.status = in.readInt();
        this.images = in.createStringArrayList();
    }

    public static final Parcelable.Creator<BaseAuthInfo> CREATOR = new Parcelable.Creator<BaseAuthInfo>() {
        @Override
        public BaseAuthInfo createFromParcel(Parcel source) {
            return new BaseAuthInfo(source);
        }

        @Override
        public BaseAuthInfo[] newArray(int size) {
            return new BaseAuthInfo[size];
        }
    };
}
