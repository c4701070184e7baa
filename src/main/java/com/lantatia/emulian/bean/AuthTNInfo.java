/*
 * Real-name verification record. It adds the name, certificate type, certificate number and
 * matching error texts to the base review record. It parcels the base fields first, then its six
 * strings. The Parcel constructor reads them back in the same order.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthTNInfo extends BaseAuthInfo {


    public String truename; // 真实姓名
    public String certificateType;// 证件类型
    public String certificateNum;// 证件号码

    public String truenameErrorInfo;
    public String cNumErrorInfo;
    public String imageErrorInfo;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written first, since the constructor's super(in) reads them
        // before the subclass strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.truename);
        dest.writeString(this.certificateType);
        dest.writeString(this.certificateNum);
        // The error texts come after the three identity fields, and the constructor reads them in
        // that order.
        dest.writeString(this.truenameErrorInfo);
        dest.writeString(this.cNumErrorInfo);
        dest.writeString(this.imageErrorInfo);
    }

    public AuthTNInfo() {
    }

    protected AuthTNInfo(Parcel in) {
        super(in);
        this.truename = in.readString();
        this.certificateType = in.readString();
        this.certificateNum = in.readString();
        this.truenameErrorInfo = in.readString();
        this.cNumErrorInfo = in.readString();
        this.imageErrorInfo = in.readString();
    }

    /**
     * Rebuilds through the protected constructor, so both base and real-name fields are restored.
     */
    public static final Parcelable.Creator<AuthTNInfo> CREATOR = new Parcelable.Creator<AuthTNInfo>() {
        @Override
        public AuthTNInfo createFromParcel(Parcel source) {
            return new AuthTNInfo(source);
        }

        @Override
        public AuthTNInfo[] newArray(int size) {
            return new AuthTNInfo[size];
        }
    };
}
