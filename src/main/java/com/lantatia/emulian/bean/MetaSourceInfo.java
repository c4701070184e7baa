/*
 * Carries one listing record (ids, price and stock strings, fee amounts with display text, share
 * and owner objects, image and grouped text lists, payment types) and lets Android pass it between
 * components as a Parcel. writeToParcel writes every field in a fixed sequence, and CREATOR hands
 * a Parcel to the protected constructor, which reads the same sequence back. A Parcel stores no
 * field names, so the write order and the read order must match one for one. Nested ShareInfo,
 * SourceShipperInfo, SourceImage and WPayTypeInfo values go through their own Parcelable code.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Fields are public and mutable, and nothing here validates them; an instance built with the
 * no-argument constructor starts with zero for numbers and null for strings, objects and lists.
 */
public class MetaSourceInfo implements Parcelable {

    public int wgoodsId;
    public int userId;
    public int isDirectSales;
    public int isFocus;
    public int pcatId;

    public String catId;
    public String priceVal;
    public String titleIcon;
    public String conerIcon;// 四个角的图标，左上|上右|下左|下右，####分隔
    public String wgoodsSeqId;
    public String price;
    public String priceUnit;// 0:元/吨 1:元/件
    public String pUnit;// 0:吨 1:件
    public String stockAddress;
    public String hits;
    public String catname;
    public String pcatname;
    public String stockNum;
    public String startSellNum;
    public String status; //1下架、2、自卖、3在售、4预售、5售光即止、6马上开卖、7即将开卖、8、售完
    public String mcatname; //小类名
    public String introduce; //电子名片的产品介绍

    /**
     * Fee amounts are plain ints kept beside ready-made display strings; both are parceled as
     * separate values, so changing an amount leaves its display string as it was.
     */
    public int depositAmount;
    public double serviceFeeRate;
    public int serviceFee;
    public int discountAmount;
    public String depositAmountDisplay;
    public String serviceFeeDisplay;
    public String discountAmountDisplay;

    public ShareInfo shareInfo;

    public String addDate;
    public String editDate;
    public SourceShipperInfo owner;
    public String expressFee;

    public String otherSpecDetailUrl; // 其他规格详情链接

    /**
     * Both image lists are parceled with writeTypedList and rebuilt through SourceImage.CREATOR,
     * so a null list comes back as null and an empty list comes back empty.
     */
    public List<SourceImage> images;
    public List<SourceImage> detailImages;

    /**
     * Each text list is parceled on its own, and nothing here checks that a _name list and its
     * matching _value list have the same length.
     */
    public List<String> meta_basicInfo_name;
    public List<String> meta_placeInfo_name;
    public List<String> meta_saleInfo_name;
    public List<String> meta_group;
    public List<String> meta_listGrp_name;
    public List<String> meta_listGrp_value;
    public List<String> meta_worderGrp_name;
    public List<String> meta_worderGrp_value;

    public List<WPayTypeInfo> allowWPayType;

    public String videoicon;// 是否有视频
    public String officialIntroduce;// 官方介绍
    public String officialThumb;// 官方介绍的封面图片
    public String notice;

    public MetaSourceInfo() {
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.wgoodsId);
        dest.writeInt(this.userId);
        dest.writeInt(this.isDirectSales);
        dest.writeInt(this.isFocus);
        dest.writeInt(this.pcatId);
        dest.writeString(this.catId);
        dest.writeString(this.priceVal);
        dest.writeString(this.titleIcon);
        dest.writeString(this.conerIcon);
        dest.writeString(this.wgoodsSeqId);
        dest.writeString(this.price);
        dest.writeString(this.priceUnit);
        dest.writeString(this.pUnit);
        dest.writeString(this.stockAddress);
        dest.writeString(this.hits);
        dest.writeString(this.catname);
        dest.writeString(this.pcatname);
        dest.writeString(this.stockNum);
        dest.writeString(this.startSellNum);
        dest.writeString(this.status);
        dest.writeString(this.mcatname);
        dest.writeString(this.introduce);
        dest.writeInt(this.depositAmount);
        dest.writeDouble(this.serviceFeeRate);
        dest.writeInt(this.serviceFee);
        dest.writeInt(this.discountAmount);
        dest.writeString(this.depositAmountDisplay);
        dest.writeString(this.serviceFeeDisplay);
        dest.writeString(this.discountAmountDisplay);
        // writeParcelable records the object's class name before its data, and a null shareInfo or
        // owner is written as a null marker that reads back as null.
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeString(this.addDate);
        dest.writeString(this.editDate);
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.expressFee);
        dest.writeString(this.otherSpecDetailUrl);
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.detailImages);
        dest.writeStringList(this.meta_group);
        dest.writeStringList(this.meta_listGrp_name);
        dest.writeStringList(this.meta_listGrp_value);
        dest.writeStringList(this.meta_worderGrp_name);
        dest.writeStringList(this.meta_worderGrp_value);
        dest.writeTypedList(this.allowWPayType);
        dest.writeString(this.videoicon);
        dest.writeString(this.officialIntroduce);
        dest.writeString(this.officialThumb);
        dest.writeString(this.notice);
        // These three lists are written last, after notice, rather than beside the other meta
        // lists; the constructor reads them last as well, and moving either side alone would
        // misplace every value from that point on.
        dest.writeStringList(this.meta_basicInfo_name);
        dest.writeStringList(this.meta_placeInfo_name);
        dest.writeStringList(this.meta_saleInfo_name);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; each read consumes the next
     * bytes, so reading an int where a string was written shifts every later field.
     */
    protected MetaSourceInfo(Parcel in) {
        this.wgoodsId = in.readInt();
        this.userId = in.readInt();
        this.isDirectSales = in.readInt();
        this.isFocus = in.readInt();
        this.pcatId = in.readInt();
        this.catId = in.readString();
        this.priceVal = in.readString();
        this.titleIcon = in.readString();
        this.conerIcon = in.readString();
        this.wgoodsSeqId = in.readString();
        this.price = in.readString();
        this.priceUnit = in.readString();
        this.pUnit = in.readString();
        this.stockAddress = in.readString();
        this.hits = in.readString();
        this.catname = in.readString();
        this.pcatname = in.readString();
        this.stockNum = in.readString();
        this.startSellNum = in.readString();
        this.status = in.readString();
        this.mcatname = in.readString();
        this.introduce = in.readString();
        this.depositAmount = in.readInt();
        this.serviceFeeRate = in.readDouble();
        this.serviceFee = in.readInt();
        this.discountAmount = in.readInt();
        this.depositAmountDisplay = in.readString();
        this.serviceFeeDisplay = in.readString();
        this.discountAmountDisplay = in.readString();
        // The nested class's loader is passed so the Parcel can find and instantiate the class
        // name that writeParcelable stored.
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        this.addDate = in.readString();
        this.editDate = in.readString();
        this.owner = in.readParcelable(SourceShipperInfo.class.getClassLoader());
        this.expressFee = in.readString();
        this.otherSpecDetailUrl = in.readString();
        this.images = in.createTypedArrayList(SourceImage.CREATOR);
        this.detailImages = in.createTypedArrayList(SourceImage.CREATOR);
        this.meta_group = in.createStringArrayList();
        this.meta_listGrp_name = in.createStringArrayList();
        this.meta_listGrp_value = in.createStringArrayList();
        this.meta_worderGrp_name = in.createStringArrayList();
        this.meta_worderGrp_value = in.createStringArrayList();
        this.allowWPayType = in.createTypedArrayList(WPayTypeInfo.CREATOR);
        this.videoicon = in.readString();
        this.officialIntroduce = in.readString();
        this.officialThumb = in.readString();
        this.notice = in.readString();
        this.meta_basicInfo_name = in.createStringArrayList();
        this.meta_placeInfo_name = in.createStringArrayList();
        this.meta_saleInfo_name = in.createStringArrayList();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<MetaSourceInfo> CREATOR = new Creator<MetaSourceInfo>() {
        @Override
        public MetaSourceInfo createFromParcel(Parcel source) {
            return new MetaSourceInfo(source);
        }

        @Override
        public MetaSourceInfo[] newArray(int size) {
            return new MetaSourceInfo[size];
        }
    };

}
