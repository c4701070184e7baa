/*
 * Carries one listing's full record and moves it between Android components as a Parcelable: ids,
 * categories and text, amounts, metadata lists, images and the owner. writeToParcel and the Parcel
 * constructor walk the fields in one fixed order that differs from the declaration order. The
 * reader depends on that sequence, not on the field names. Nested data reuses other Parcelables:
 * images go through SourceImage.CREATOR and the owner through SourceShipperInfo, so each of those
 * classes decides which of its own state survives.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 封装源列表数据信息
 */
public class SourceInfo implements Parcelable {
    /**
     * hits is a string while wgoodsId and userId are ints, each matched by readString or readInt.
     * Changing a field's type means changing both sides.
     */
    public String hits;
    public int wgoodsId;
    public String addTime;
    public int userId;

    public String areaId;

    public String catname;
    public String pcatname;
    public String pcatId;
    public String unit;
    public String titleIcon;
    public String cornerIcon;
    public String ip;
    public String editor;
    public String locationName;
    public String shareUrl;
    public String otherSpecDetailUrl;
    public String imageDetailUrl;

    public SourceShipperInfo owner;
    /**
     * Amounts are kept twice, as raw longs and as ready-made Display strings. Nothing here derives
     * one from the other, so the two can disagree if only one is set.
     */
    public long depositAmount;
    public long discountAmount;
    public long serviceFee;
    public double serviceFeeRate;
    public String depositAmountDisplay;
    public String discountAmountDisplay;
    public String serviceFeeDisplay;
    public String stockNum;
    public String startSellNum;

    public String template;
    public String linkUrl;
    public String filePath;
    public long editTime;
    public int isDirectSales;
    public String brokerage;
    public String price;
    public String status;
    public String pay;
    /**
     * Metadata arrives as a name list and a value list per group. This class does not check that a
     * name list and its value list have the same length.
     */
    public List<String> meta_basicInfo_name;
    public List<String> meta_basicInfo_value;
    public List<String> meta_placeInfo_name;
    public List<String> meta_placeInfo_value;
    public List<String> meta_saleInfo_name;
    public List<String> meta_saleInfo_value;
    public List<String> meta_otherSpecs_name;
    public List<String> meta_otherSpecs_value;
    public List<String> meta_list_name;
    public List<String> meta_list_value;
    /**
     * Each element is flattened by SourceImage, which carries only content, fileurl, pid and type.
     * Width, height and the other image fields are therefore lost across a parcel.
     */
    public List<SourceImage> images;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format. Strings and numbers are interleaved, for example
        // editTime as a long sits between catname and editor, and the constructor must read the
        // same types at the same positions.
        dest.writeString(this.addTime);
        dest.writeString(this.areaId);
        dest.writeString(this.brokerage);
        dest.writeString(this.catname);
        dest.writeLong(this.editTime);
        dest.writeString(this.editor);
        dest.writeString(this.filePath);
        dest.writeString(this.hits);
        dest.writeString(this.ip);
        dest.writeString(this.linkUrl);
        dest.writeString(this.locationName);
        dest.writeString(this.pay);
        dest.writeString(this.pcatname);
        dest.writeString(this.pcatId);
        dest.writeString(this.price);
        dest.writeString(this.unit);
        dest.writeString(this.status);
        dest.writeString(this.template);
        dest.writeInt(this.userId);
        dest.writeInt(this.wgoodsId);
        dest.writeString(this.shareUrl);
        dest.writeString(this.otherSpecDetailUrl);
        dest.writeString(this.imageDetailUrl);

        // The money fields go out as three longs and one double, followed by their three display
        // strings.
        dest.writeLong(this.depositAmount);
        dest.writeLong(this.discountAmount);
        dest.writeLong(this.serviceFee);
        dest.writeDouble(this.serviceFeeRate);
        dest.writeString(this.depositAmountDisplay);
        dest.writeString(this.discountAmountDisplay);
        dest.writeString(this.serviceFeeDisplay);

        dest.writeString(this.titleIcon);
        dest.writeString(this.cornerIcon);
        dest.writeInt(this.isDirectSales);

        // A null list is written as a marker, and createStringArrayList reads it back as null, so
        // absent metadata stays absent rather than becoming empty.
        dest.writeStringList(this.meta_basicInfo_name);
        dest.writeStringList(this.meta_basicInfo_value);
        dest.writeStringList(this.meta_placeInfo_name);
        dest.writeStringList(this.meta_placeInfo_value);
        dest.writeStringList(this.meta_saleInfo_name);
        dest.writeStringList(this.meta_saleInfo_value);
        dest.writeStringList(this.meta_otherSpecs_name);
        dest.writeStringList(this.meta_otherSpecs_value);
        dest.writeStringList(this.meta_list_name);
        dest.writeStringList(this.meta_list_value);
        // writeTypedList writes the count and then calls each SourceImage's own writeToParcel;
        // createTypedArrayList with SourceImage.CREATOR undoes it.
        dest.writeTypedList(this.images);
        // writeParcelable records the owner's class name before its fields, so a null owner
        // survives as null. The reader loads it with SourceShipperInfo's class loader.
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.stockNum);
        dest.writeString(this.startSellNum);
    }

    public SourceInfo() {
    }

    /**
     * Reads the fields in exactly the write order. One extra or missing read anywhere shifts every
     * later value onto the wrong field.
     */
    protected SourceInfo(Parcel in) {
        this.addTime = in.readString();
        this.areaId = in.readString();
        this.brokerage = in.readString();
        this.catname = in.readString();
        this.editTime = in.readLong();
        this.editor = in.readString();
        this.filePath = in.readString();
        this.hits = in.readString();
        this.ip = in.readString();
        this.linkUrl = in.readString();
        this.locationName = in.readString();
        this.pay = in.readString();
        this.pcatname = in.readString();
        this.pcatId = in.readString();
        this.price = in.readString();
        this.unit = in.readString();
        this.status = in.readString();
        this.template = in.readString();
        this.userId = in.readInt();
        this.wgoodsId = in.readInt();
        this.shareUrl = in.readString();
        this.otherSpecDetailUrl = in.readString();
        this.imageDetailUrl = in.readString();
        this.depositAmount = in.readLong();
        this.discountAmount = in.readLong();
        this.serviceFee = in.readLong();
        this.serviceFeeRate = in.readDouble();
        this.depositAmountDisplay = in.readString();
        this.discountAmountDisplay = in.readString();
        this.serviceFeeDisplay = in.readString();
        this.titleIcon = in.readString();
        this.cornerIcon = in.readString();
        this.isDirectSales = in.readInt();
        this.meta_basicInfo_name = in.createStringArrayList();
        this.meta_basicInfo_value = in.createStringArrayList();
        this.meta_placeInfo_name = in.createStringArrayList();
        this.meta_placeInfo_value = in.createStringArrayList();
        this.meta_saleInfo_name = in.createStringArrayList();
        this.meta_saleInfo_value = in.createStringArrayList();
        this.meta_otherSpecs_name = in.createStringArrayList();
        this.meta_otherSpecs_value = in.createStringArrayList();
        this.meta_list_name = in.createStringArrayList();
        this.meta_list_value = in.createStringArrayList();
        this.images = in.createTypedArrayList(SourceImage.CREATOR);
        this.owner = in.readParcelable(SourceShipperInfo.class.getClassLoader());
        this.stockNum = in.readString();
        this.startSellNum = in.readString();
    }

    public static final Parcelable.Creator<SourceInfo> CREATOR = new Parcelable.Creator<SourceInfo>() {
        @Override
        public SourceInfo createFromParcel(Parcel source) {
            return new SourceInfo(source);
        }

        @Override
        public SourceInfo[] newArray(int size) {
            return new SourceInfo[size];
        }
    };
}
