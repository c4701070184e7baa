/*
 * Owner profile attached to a listing, passed as a Parcelable: contact strings, several
 * verification status ints and gender. Its writer and reader use the same sequence. That sequence
 * puts vOfficialSS before vBank, even though the fields are declared the other way round.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SourceShipperInfo implements Parcelable {

    public String company;
    public String mobile;
    public String thumb;
    public String trueName;
    public int vCompany;//企业认证状态，1：已认证；0：未认证
    public int vOwnerQA;//商品问答提问的认证状态，1：已认证；0：未认证
    public int vTrueName;//真实姓名认证状态，1：已认证；0：未认证
    public int vWGoodsQA;//商品问答回复的认证状态，1：已认证；0：未认证
    public int vBank;//银行账号认证状态，1：已认证；0：未认证
    public int vOfficialSS;//销售状态的认证状态：V官方；0：未认证
    public int gender;//用户的性别，1：男；2：女.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.company);
        dest.writeString(this.mobile);
        dest.writeString(this.thumb);
        dest.writeString(this.trueName);
        dest.writeInt(this.vCompany);
        dest.writeInt(this.vOwnerQA);
        dest.writeInt(this.vTrueName);
        dest.writeInt(this.vWGoodsQA);
        // vOfficialSS precedes vBank on both sides. Since both are ints, swapping only one side
        // would silently exchange the two statuses.
        dest.writeInt(this.vOfficialSS);
        dest.writeInt(this.vBank);
        dest.writeInt(this.gender);
    }

    public SourceShipperInfo() {
    }

    /**
     * Mirrors writeToParcel: four strings, then seven ints in the same sequence. Any status that
     * was never set is written as 0 and reads back as 0.
     */
    protected SourceShipperInfo(Parcel in) {
        this.company = in.readString();
        this.mobile = in.readString();
        this.thumb = in.readString();
        this.trueName = in.readString();
        this.vCompany = in.readInt();
        this.vOwnerQA = in.readInt();
        this.vTrueName = in.readInt();
        this.vWGoodsQA = in.readInt();
        this.vOfficialSS = in.readInt();
        this.vBank = in.readInt();
        this.gender = in.readInt();
    }

    public static final Creator<SourceShipperInfo> CREATOR = new Creator<SourceShipperInfo>() {
        @Override
        public SourceShipperInfo createFromParcel(Parcel source) {
            return new SourceShipperInfo(source);
        }

        @Override
        public SourceShipperInfo[] newArray(int size) {
            return new SourceShipperInfo[size];
        }
    };
}
