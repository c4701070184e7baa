/*
 * Carries a page's descriptor between Android components as a Parcelable: one flag plus six
 * nullable string ids. writeToParcel and the Parcel constructor handle the fields in one shared
 * order, and CREATOR relies on that order when it rebuilds an instance.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SelfPageInfo implements Parcelable {
    public boolean isWgoods;
    public String pageName;
    public String catId;
    public String wpurchaseId;
    public String wgoodsId;
    public String formId;
    public String formCollection;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as byte 1 or 0, and the constructor turns any nonzero byte back into
        // true.
        dest.writeByte(this.isWgoods ? (byte) 1 : (byte) 0);
        dest.writeString(this.pageName);
        dest.writeString(this.catId);
        dest.writeString(this.wpurchaseId);
        dest.writeString(this.wgoodsId);
        dest.writeString(this.formId);
        dest.writeString(this.formCollection);
    }

    public SelfPageInfo() {
    }

    /**
     * Reads in exactly the write order, so inserting a field on one side only would shift every
     * later string onto the wrong field.
     */
    protected SelfPageInfo(Parcel in) {
        this.isWgoods = in.readByte() != 0;
        this.pageName = in.readString();
        this.catId = in.readString();
        this.wpurchaseId = in.readString();
        this.wgoodsId = in.readString();
        this.formId = in.readString();
        this.formCollection = in.readString();
    }

    public static final Parcelable.Creator<SelfPageInfo> CREATOR = new Parcelable.Creator<SelfPageInfo>() {
        @Override
        public SelfPageInfo createFromParcel(Parcel source) {
            return new SelfPageInfo(source);
        }

        @Override
        public SelfPageInfo[] newArray(int size) {
            return new SelfPageInfo[size];
        }
    };
}
