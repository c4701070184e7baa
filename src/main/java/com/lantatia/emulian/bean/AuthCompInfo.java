/*
 * Company verification record. It extends the base review record with the company name, credit
 * code, registration number and one error text per field. When parcelled, the base fields come
 * first and then these fields in a fixed order. The protected Parcel constructor reads them back
 * in exactly that sequence.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthCompInfo extends BaseAuthInfo {

    /**
     * Stored as an int flag, not a boolean, so it is parcelled with writeInt.
     */
    public int isUnify; // 是否为统一社会信用标识
    public String company; // 企业名称
    public String unifiedCreditCode; // 统一社会信用代码
    public String registerCode; // 营业执照注册号

    /**
     * The error texts travel with the record so a restored screen can show them again.
     */
    public String companyErrorInfo;
    public String creCodeErrorInfo;
    public String registerCodeErrorInfo;
    public String imageErrorInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first because the Parcel constructor calls super(in) before reading
        // anything else. Reordering either side corrupts every field after the change.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isUnify);
        dest.writeString(this.company);
        dest.writeString(this.unifiedCreditCode);
        dest.writeString(this.registerCode);

        dest.writeString(this.companyErrorInfo);
        dest.writeString(this.creCodeErrorInfo);
        dest.writeString(this.registerCodeErrorInfo);
        dest.writeString(this.imageErrorInfo);
    }

    public AuthCompInfo() {
    }

    protected AuthCompInfo(Parcel in) {
        super(in);
        this.isUnify = in.readInt();
        this.company = in.readString();
        this.unifiedCreditCode = in.readString();
        this.registerCode = in.readString();

        this.companyErrorInfo = in.readString();
        this.creCodeErrorInfo = in.readString();
        this.registerCodeErrorInfo = in.readString();
        this.imageErrorInfo = in.readString();
    }

    /**
     * This CREATOR hides BaseAuthInfo.CREATOR. A parcel holding an AuthCompInfo must be read
     * through this one, or the company fields are never consumed.
     */
    public static final Parcelable.Creator<AuthCompInfo> CREATOR = new Parcelable.Creator<AuthCompInfo>() {
        @Override
        public AuthCompInfo createFromParcel(Parcel source) {
            return new AuthCompInfo(source);
        }

        @Override
        public AuthCompInfo[] newArray(int size) {
            return new AuthCompInfo[size];
        }
    };
}
