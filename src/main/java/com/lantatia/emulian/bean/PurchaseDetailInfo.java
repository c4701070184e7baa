/*
 * Holds the details of one purchase request and rewrites its raw server values into display
 * strings. convert works on the instance in place. Prices, and some size fields chosen by category
 * id, are passed to MoneyUtils.divideAmounts, and a numeric deliveryDay becomes a formatted date.
 * convertString is the shared step behind every value change except deliveryDay. The class also
 * implements Parcelable, with writeToParcel and the Parcel constructor mirroring each other field
 * by field.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lantatia.emulian.constant.StatusCodes;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.MoneyUtils;

/**
 * 采购详情
 */
public class PurchaseDetailInfo implements Parcelable {
    public String pcatName;
    public String catName;
    public String mcatName;
    public int catId;         //品种id
    public int pcatId;        //大类id
    public int mcatId;        //小类id
    public String purchaseQuantity;   //采购量
    public int deliveryAreaId; //交货地id
    public String deliveryAreaName;
    public String deliveryDay;  //交货日
    public int status, hits, areaId, wpurchaseId, userId;
    public String isAgency, floorDiameter, peakDiameter, specTypeLength, specTypeWidth, specTypeHeight, specTypeWidthPeak, wpurchaseSeqId,
            useTimes, floorPrice, peakPrice, pUnit, content;
    public long addTime;
    public boolean isNeedAutoOpen, isSkipNewView; //是否要自动打开采购申请,是否要显示新的主视图(用于需要登录但是已经登录了但页面还是登录按钮的情况)

    public PurchaseDetailInfo(){

    }

    /**
     * Mutates and returns the same instance, or null for null input. Every field it hands to
     * convertString must be non-null. Running it twice on one object feeds the already converted
     * prices to divideAmounts again.
     */
    public static PurchaseDetailInfo convert(PurchaseDetailInfo info){
        if(info!=null){
            info.floorPrice = convertString(info.floorPrice, "100", 2);
            info.peakPrice = convertString(info.peakPrice, "100", 2);

            // Diameters use a null divisor, so only a "0" changes, to ""; any other value stays as
            // it is.
            if(info.pcatId == StatusCodes.CAT_ID_CRUDE){    //木材
                info.floorDiameter = convertString(info.floorDiameter, null, 0);
                info.peakDiameter = convertString(info.peakDiameter, null, 0);
            }

            // The two listed catId values get length, width and height converted with their own
            // divisors and scale 0. Every other category only has its length converted, with
            // divisor "1000" and scale 3, and keeps width and height unchanged.
            if(info.catId == 183005 || info.catId == 183006){  //原木 或者 日本松
                info.specTypeLength = convertString(info.specTypeLength, "304.8", 0);
                info.specTypeWidth = convertString(info.specTypeWidth, "25.4", 0);
                info.specTypeHeight = convertString(info.specTypeHeight, "25.4", 0);
            }else{
                info.specTypeLength = convertString(info.specTypeLength, "1000", 3);
            }

            // Null or empty stays as is, and "0" becomes "". Any other value must parse as a long,
            // or Long.parseLong throws NumberFormatException; it is then formatted with the
            // pattern yyyy年MM月dd日 by DateUtils.formatDate.
            if(!TextUtils.isEmpty(info.deliveryDay)){
                info.deliveryDay = info.deliveryDay.equals("0") ? "" : DateUtils.formatDate(Long.parseLong(info.deliveryDay), "yyyy年MM月dd日");
            }

            return info;
        }else{
            return null;
        }
    }

    /**
     * Has three outcomes: "0" gives "", a null divisor returns the value unchanged, and otherwise
     * the value, divisor and scale go to MoneyUtils.divideAmounts. The value must not be null,
     * since equals is called on it, and only the exact text "0" counts as zero, so "0.0" is passed
     * on.
     */
    private static String convertString(String value, String divisor, int scale){
        if(value.equals("0")){
            return "";
        }else if(divisor==null){
            return value;
        }else{
            return MoneyUtils.divideAmounts(value, divisor, scale);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 31 fields; this order, not the declaration order, is the wire format. For
     * example, specTypeWidthPeak comes before specTypeHeight. The two booleans go out as one byte
     * each, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.wpurchaseId);
        dest.writeString(this.wpurchaseSeqId);
        dest.writeInt(this.areaId);
        dest.writeInt(this.catId);
        dest.writeString(this.catName);
        dest.writeString(this.mcatName);
        dest.writeInt(this.pcatId);
        dest.writeString(this.pcatName);
        dest.writeInt(this.userId);
        dest.writeInt(this.mcatId);
        dest.writeString(this.purchaseQuantity);
        dest.writeString(this.pUnit);
        dest.writeInt(this.deliveryAreaId);
        dest.writeString(this.deliveryAreaName);
        dest.writeString(this.deliveryDay);
        dest.writeString(this.floorPrice);
        dest.writeString(this.peakPrice);
        dest.writeString(this.content);
        dest.writeInt(this.status);
        dest.writeString(this.isAgency);
        dest.writeString(this.floorDiameter);
        dest.writeString(this.peakDiameter);
        dest.writeString(this.specTypeLength);
        dest.writeString(this.specTypeWidth);
        dest.writeString(this.specTypeWidthPeak);
        dest.writeString(this.specTypeHeight);
        dest.writeInt(this.hits);
        dest.writeLong(this.addTime);
        dest.writeString(this.useTimes);
        dest.writeByte(isNeedAutoOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(isSkipNewView ? (byte) 1 : (byte) 0);
    }

    protected PurchaseDetailInfo(Parcel in) {
        this.wpurchaseId = in.readInt();
        this.wpurchaseSeqId = in.readString();
        this.areaId = in.readInt();
        this.catId = in.readInt();
        this.catName = in.readString();
        this.mcatName = in.readString();
        this.pcatId = in.readInt();
        this.pcatName = in.readString();
        this.userId = in.readInt();
        this.mcatId = in.readInt();
        this.purchaseQuantity = in.readString();
        this.pUnit = in.readString();
        this.deliveryAreaId = in.readInt();
        this.deliveryAreaName = in.readString();
        this.deliveryDay = in.readString();
        this.floorPrice = in.readString();
        this.peakPrice = in.readString();
        this.content = in.readString();
        this.status = in.readInt();
        this.isAgency = in.readString();
        this.floorDiameter = in.readString();
        this.peakDiameter = in.readString();
        this.specTypeLength = in.readString();
        this.specTypeWidth = in.readString();
        this.specTypeWidthPeak = in.readString();
        this.specTypeHeight = in.readString();
        this.hits = in.readInt();
        this.addTime = in.readLong();
        this.useTimes = in.readString();
        // Any non-zero byte reads back as true.
        this.isNeedAutoOpen = in.readByte() != 0;
        this.isSkipNewView = in.readByte() != 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, which has to stay in step with
     * writeToParcel.
     */
    public static final Creator<PurchaseDetailInfo> CREATOR = new Creator<PurchaseDetailInfo>() {
        @Override
        public PurchaseDetailInfo createFromParcel(Parcel source) {
            return new PurchaseDetailInfo(source);
        }

        @Override
        public PurchaseDetailInfo[] newArray(int size) {
            return new PurchaseDetailInfo[size];
        }
    };
}
