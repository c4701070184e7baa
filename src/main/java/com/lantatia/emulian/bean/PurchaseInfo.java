/*
 * Represents one purchase listing and serves both as a Parcelable and as an ActionItem. As an
 * ActionItem it reports typeid and value, and it shows a toolbar only when isTitleBar is 0.
 * writeToParcel and the Parcel constructor carry a fixed subset of the fields in one shared order.
 * That subset includes the nested ShareInfo and SourceShipperInfo objects and two string lists.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantatia.emulian.action.ActionItem;

import java.util.List;

/**
 * 采购实体
 */
public class PurchaseInfo implements Parcelable, ActionItem {
    /**
     * 审核状态 1:审核不通过 2：待审核   3:审核通过   4:下架 5:完成
     */
    //审核不通过
    public static final int STATUS_CHECK_NOT_PASS = 1;
    //待审核
    public static final int STATUS_CHECK_WAIT = 2;
    //审核通过
    public static final int STATUS_CHECK_PASS = 3;
    //下架
    public static final int STATUS_OFF_THE_SHELVES = 4;
    //完成
    public static final int STATUS_COMPLETED = 5;

    public int wpurchaseId;
    public String wprchaseName;
    public String wpurchaseSeqId;
    public int areaId;
    public int catId;
    public int userId;
    public int status;
    public int isAgency;
    public int hits;
    public long addTime;
    public long editTime;
    public String purposePrice;
    public String content;
    public SourceShipperInfo buyerInfo;  //买家信息,供货商才有
    public ShareInfo shareInfo;  //分享
    public List<String> wpurchaseInfoKey;  //关于商品的名称列表
    public List<String> wpurchaseInfoValue;
    public String userInfoKey;
    public String userInfoValue;
    public String thumb;
    public String noUnitPurposePrice; //不带单位的期望价
    public String pUnit;   //价格单位
    public String promotionIcon;  //状态
    public String isPromotion;
    public int isFocus; //是否加入免费推广

    //用来生成Action
    public int typeid;
    public String value;

    //列表中用来展示状态 "1":意向已确定 "2":达成交易 "3":审核不通过 "4":切勿轻信 "5":意向金已支付      下架,审核中,审核不通过
    public String statusIcon;

    public List<String> wPurchaseInfoListKey;
    public List<String> wPurchaseInfoListValue;

    public int adType;  //type：1采购   2供应   4商品   -1:当前编辑项
    public int isTitleBar;  //1为编辑项的状况下不显示头部,其他不显示这个

    /**
     * Returns typeid, which is one of the parcelled fields, so it survives a round trip through a
     * Parcel.
     */
    @Override
    public int getTypeId() {
        return typeid;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * True only when isTitleBar is 0, so 1 or any other value hides the toolbar.
     */
    @Override
    public boolean showToolbar() {
        return isTitleBar == 0;
    }

    public PurchaseInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format shared with the Parcel constructor, and shareInfo is
     * written before buyerInfo. Fields not written, such as thumb, pUnit, adType, isTitleBar and
     * the wPurchaseInfoList lists, come back at their defaults in a rebuilt copy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.wpurchaseId);
        dest.writeString(this.wprchaseName);
        dest.writeString(this.wpurchaseSeqId);
        dest.writeInt(this.areaId);
        dest.writeInt(this.catId);
        dest.writeInt(this.userId);
        dest.writeInt(this.status);
        dest.writeInt(this.isAgency);
        dest.writeInt(this.hits);
        dest.writeLong(this.addTime);
        dest.writeLong(this.editTime);
        dest.writeString(this.purposePrice);
        dest.writeString(this.content);
        // writeParcelable records each nested object's class, or a null marker, so a null
        // shareInfo or buyerInfo reads back as null.
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeParcelable(this.buyerInfo, flags);
        // Each list is written with its length; createStringArrayList turns a null list back into
        // null rather than an empty list.
        dest.writeStringList(this.wpurchaseInfoKey);
        dest.writeStringList(this.wpurchaseInfoValue);
        dest.writeString(this.userInfoKey);
        dest.writeString(this.userInfoValue);
        dest.writeString(this.statusIcon);
        dest.writeInt(this.isFocus);
        dest.writeInt(this.typeid);
        dest.writeString(this.value);
    }

    protected PurchaseInfo(Parcel in) {
        this.wpurchaseId = in.readInt();
        this.wprchaseName = in.readString();
        this.wpurchaseSeqId = in.readString();
        this.areaId = in.readInt();
        this.catId = in.readInt();
        this.userId = in.readInt();
        this.status = in.readInt();
        this.isAgency = in.readInt();
        this.hits = in.readInt();
        this.addTime = in.readLong();
        this.editTime = in.readLong();
        this.purposePrice = in.readString();
        this.content = in.readString();
        // Each nested read passes the loader of its own class so readParcelable can resolve the
        // concrete class recorded in the Parcel.
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        this.buyerInfo = in.readParcelable(SourceShipperInfo.class.getClassLoader());
        this.wpurchaseInfoKey = in.createStringArrayList();
        this.wpurchaseInfoValue = in.createStringArrayList();
        this.userInfoKey = in.readString();
        this.userInfoValue = in.readString();
        this.statusIcon = in.readString();
        this.isFocus = in.readInt();
        this.typeid = in.readInt();
        this.value = in.readString();
    }

    /**
     * Framework entry point that rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PurchaseInfo> CREATOR = new Parcelable.Creator<PurchaseInfo>() {
        @Override
        public PurchaseInfo createFromParcel(Parcel source) {
            return new PurchaseInfo(source);
        }

        @Override
        public PurchaseInfo[] newArray(int size) {
            return new PurchaseInfo[size];
        }
    };
}
