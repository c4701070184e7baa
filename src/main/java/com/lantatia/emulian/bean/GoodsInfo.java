/*
 * Product record used both as an ActionItem and as a Parcelable. getMetaMapList lazily turns the
 * parallel meta name and value lists into key/value maps and caches the result in a private list.
 * writeToParcel and the Parcel constructor share one positional format: a long run of fields, then
 * an int presence flag, then the ten Owner fields only when an owner exists. Owner is an inner
 * class, so GoodsInfo itself serializes the Owner fields. The status constants give review-state
 * and update-state codes for comparison with status and updStatus.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantatia.emulian.action.ActionItem;
import com.lantatia.emulian.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品信息
 */

public class GoodsInfo implements Parcelable, ActionItem {
    /**
     * KEY_NAME and KEY_VALUE are the map keys that getMetaMapList puts into each entry.
     */
    public static final String KEY_NAME = "key_name";
    public static final String KEY_VALUE = "key_value";
    public static final String SOURCE_STATUS = "source_status";

    /**
     * 审核状态
     */
    public static final int STATUS_CHECK_NOT_PASS = 1;
    public static final int STATUS_CHECK_WAIT = 2;
    public static final int STATUS_CHECK_PASS = 3;
    public static final int STATUS_OFF_THE_SHELVES = 4;

    public static final int STATUS_COMPLETED = 5;
    /**
     * 更新状态
     */
    public static final int UPD_STATUS_OPEN = 2;
    public static final int UPD_STATUS_CANCEL = 4;

    public int wgoodsId;
    public int catId;
    public int pcatId;

    public int userId;
    public int isDirectSales;//是否定向销售商品
    public long addTime;
    public long editTime;
    public String cornerIcon;//角标url
    public String price;
    public String areaname;
    public List<String> meta_list_name;//key
    public List<String> meta_list_value;//key的value
    public String catname;
    public String pcatname;
    public String introduce;
    public String username;
    public String company;
    public List<SourceImage> images;
    public List<String> meta_listGrp_name;
    public List<String> meta_listGrp_value;
    /**
     * Cache for getMetaMapList; it is null until first use and is also written to and read from
     * the parcel.
     */
    private List<Map<String, String>> list;
    public List<String> meta_new_listGrp_name;
    public List<String> meta_new_listGrp_value;
    public String thumb;
    public String wgoodsSeqId;
    public String specTypeLength;
    public String specTypeWidth;
    public String specTypeHeight;
    public String material;
    public String pAreaName;
    public String isPromotion;//是否有促销活动
    public String promotionIcon;//促销活动角标url
    public String newPriceVal;//促销活动金额
    public int priceVal;
    /**
     * Serialized behind a presence flag; when this field is null, only the flag is written.
     */
    public Owner owner;
    /**
     * Checked by showToolbar: 0 shows the toolbar and any other value hides it.
     */
    public int isTitleBar;//是否显示titlebar
    public int adType;
    public String userInfoKey;
    public String userInfoValue;
    public int status;
    public int updStatus;
    public String pUnit;
    public String type;
    public String videoicon;
    public int typeid;
    public String value;
    public int user_recommend;
    public int urecommendNum;
    public int areaId;

    public GoodsInfo() {
    }

    /**
     * Unlike Goods.getGoodsName this adds no area prefix: "P" and "C" give "P C", and a null name
     * appears as "null".
     */
    public String getGoodsName() {
        return pcatname + " " + catname;
    }

    /**
     * Builds the maps once and then returns the same list object on every call, so later changes
     * to meta_list_name or meta_list_value are not reflected, and callers that change the returned
     * list change the cache.
     */
    public List<Map<String, String>> getMetaMapList() {
        if (list != null) {
            return list;
        }

        // A list is created even when both meta lists are null, so the result is never null.
        list = new ArrayList<>();

        if (meta_list_name != null && meta_list_value != null) {
            // Pairs run to the shorter list's length: names [Color, Size] and values [Red] give
            // one map, {key_name: "Color:", key_value: "Red"}.
            for (int i = 0; i < meta_list_name.size() && i < meta_list_value.size(); i++) {
                Map<String, String> map = new HashMap<>();
                // A colon is appended to the name here, so display code receives "Color:" rather
                // than "Color".
                map.put(KEY_NAME, meta_list_name.get(i) + ":");
                map.put(KEY_VALUE, meta_list_value.get(i));
                list.add(map);
            }
        }

        return list;
    }

    public Owner getOwner() {
        return owner;
    }

    /**
     * Only the fields of the Owner given here are parcelled; on the receiving side a new Owner is
     * created and bound to the rebuilt GoodsInfo.
     */
    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    /**
     * 获取第一张商品图片
     */
    public String getSourceImageUrl() {
        // Returns the first image's fileurl, or "" when ListUtils.isNotEmpty rejects images. The
        // result can still be null if that fileurl is null.
        if (ListUtils.isNotEmpty(this.images)) {
            return this.images.get(0).fileurl;
        } else {
            return "";
        }
    }

    @Override
    public int getTypeId() {
        return this.typeid;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public boolean showToolbar() {
        // True only when isTitleBar is exactly 0; 1, -1 or any other value hides the toolbar.
        return isTitleBar == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match GoodsInfo(Parcel) exactly.
        dest.writeInt(this.wgoodsId);
        dest.writeInt(this.catId);
        dest.writeInt(this.pcatId);
        dest.writeInt(this.userId);
        dest.writeInt(this.isDirectSales);
        dest.writeLong(this.addTime);
        dest.writeLong(this.editTime);
        dest.writeString(this.cornerIcon);
        dest.writeString(this.price);
        dest.writeString(this.areaname);
        // writeStringList and createStringArrayList carry a null list as null, so the meta lists
        // can still be null after unparcelling.
        dest.writeStringList(this.meta_list_name);
        dest.writeStringList(this.meta_list_value);
        dest.writeString(this.catname);
        dest.writeString(this.pcatname);
        dest.writeString(this.introduce);
        dest.writeString(this.username);
        dest.writeString(this.company);
        dest.writeString(this.thumb);
        dest.writeString(this.wgoodsSeqId);
        dest.writeString(this.specTypeLength);
        dest.writeString(this.specTypeWidth);
        dest.writeString(this.specTypeHeight);
        dest.writeString(this.material);
        dest.writeString(this.pAreaName);
        // Paired with createTypedArrayList(SourceImage.CREATOR) in the reader, so each image is
        // written through SourceImage's own Parcelable methods.
        dest.writeTypedList(this.images);
        dest.writeStringList(this.meta_listGrp_name);
        dest.writeStringList(this.meta_listGrp_value);
        // Writes the cached map list as generic values; the reader uses readList with this class's
        // class loader to restore them.
        dest.writeList(this.list);
        dest.writeInt(this.status);
        dest.writeInt(this.updStatus);
        dest.writeString(this.pUnit);
        dest.writeString(this.type);
        dest.writeString(this.videoicon);
        dest.writeInt(this.typeid);
        dest.writeInt(this.user_recommend);
        dest.writeInt(this.urecommendNum);
        dest.writeInt(this.areaId);
        // value is written here after areaId, not beside typeid, and the reader reads it at the
        // same position.
        dest.writeString(this.value);
        dest.writeStringList(this.meta_new_listGrp_name);
        dest.writeStringList(this.meta_new_listGrp_value);
        dest.writeString(this.isPromotion);
        dest.writeString(this.promotionIcon);
        dest.writeString(this.newPriceVal);
        dest.writeInt(this.priceVal);
        dest.writeInt(this.isTitleBar);
        dest.writeInt(this.adType);
        dest.writeString(this.userInfoKey);
        dest.writeString(this.userInfoValue);
        // The int 1 tells the reader that exactly ten Owner values follow; 0 is written alone when
        // owner is null.
        dest.writeInt(this.owner != null ? 1 : 0);
        if (this.owner != null) {
            // Four strings then six ints; the constructor reads them in exactly this order.
            dest.writeString(this.owner.trueName);
            dest.writeString(this.owner.company);
            dest.writeString(this.owner.thumb);
            dest.writeString(this.owner.mobile);
            dest.writeInt(this.owner.vTrueName);
            dest.writeInt(this.owner.vCompany);
            dest.writeInt(this.owner.vBank);
            dest.writeInt(this.owner.vOfficialSS);
            dest.writeInt(this.owner.vOwnerQA);
            dest.writeInt(this.owner.vWGoodsQA);
        }
    }

    /**
     * Reads fields in the order writeToParcel wrote them, using createStringArrayList,
     * createTypedArrayList and readList for the list fields.
     */
    protected GoodsInfo(Parcel in) {
        this.wgoodsId = in.readInt();
        this.catId = in.readInt();
        this.pcatId = in.readInt();
        this.userId = in.readInt();
        this.isDirectSales = in.readInt();
        this.addTime = in.readLong();
        this.editTime = in.readLong();
        this.cornerIcon = in.readString();
        this.price = in.readString();
        this.areaname = in.readString();
        this.meta_list_name = in.createStringArrayList();
        this.meta_list_value = in.createStringArrayList();
        this.catname = in.readString();
        this.pcatname = in.readString();
        this.introduce = in.readString();
        this.username = in.readString();
        this.company = in.readString();
        this.thumb = in.readString();
        this.wgoodsSeqId = in.readString();
        this.specTypeLength = in.readString();
        this.specTypeWidth = in.readString();
        this.specTypeHeight = in.readString();
        this.material = in.readString();
        this.pAreaName = in.readString();
        this.images = in.createTypedArrayList(SourceImage.CREATOR);
        this.meta_listGrp_name = in.createStringArrayList();
        this.meta_listGrp_value = in.createStringArrayList();
        // list is always non-null after unparcelling, so getMetaMapList returns whatever readList
        // filled in and does not rebuild it from the meta lists.
        this.list = new ArrayList<Map<String, String>>();
        in.readList(this.list, getClass().getClassLoader());
        this.status = in.readInt();
        this.updStatus = in.readInt();
        this.pUnit = in.readString();
        this.type = in.readString();
        this.videoicon = in.readString();
        this.typeid = in.readInt();
        this.user_recommend = in.readInt();
        this.urecommendNum = in.readInt();
        this.areaId = in.readInt();
        this.value = in.readString();
        this.meta_new_listGrp_name = in.createStringArrayList();
        this.meta_new_listGrp_value = in.createStringArrayList();
        this.isPromotion = in.readString();
        this.promotionIcon = in.readString();
        this.newPriceVal = in.readString();
        this.priceVal = in.readInt();
        this.isTitleBar = in.readInt();
        this.adType = in.readInt();
        this.userInfoKey = in.readString();
        this.userInfoValue = in.readString();
        // Reads the presence flag written in writeToParcel; Owner fields are read only when it is
        // non-zero, so owner stays null otherwise.
        if (in.readInt() != 0) {
            // Because Owner is an inner class, this new Owner is bound to the GoodsInfo being
            // built.
            this.owner = new Owner();
            this.owner.trueName = in.readString();
            this.owner.company = in.readString();
            this.owner.thumb = in.readString();
            this.owner.mobile = in.readString();
            this.owner.vTrueName = in.readInt();
            this.owner.vCompany = in.readInt();
            this.owner.vBank = in.readInt();
            this.owner.vOfficialSS = in.readInt();
            this.owner.vOwnerQA = in.readInt();
            this.owner.vWGoodsQA = in.readInt();
        }
    }

    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel source) {
            return new GoodsInfo(source);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };

    /**
     * Non-static inner class, so each Owner keeps a reference to its enclosing GoodsInfo. Its
     * fields are written into the parcel by GoodsInfo.
     */
    public class Owner {
        /**
         * The serialized order is trueName, company, thumb, mobile, then the six int fields; a new
         * field here must be added to both writeToParcel and GoodsInfo(Parcel) at the same
         * position.
         */
        public String trueName;
        public String company;
        public String thumb;
        public String mobile;
        public int vTrueName;
        public int vCompany;
        public int vBank;
        public int vOfficialSS; // 官方服务表示
        public int vOwnerQA;
        public int vWGoodsQA;

        public String getTrueName() {
            return trueName;
        }

        public String getCompany() {
            return company;
        }

        public String getThumb() {
            return thumb;
        }

        public String getMobile() {
            return mobile;
        }

        public int getVTrueName() {
            return vTrueName;
        }

        public int getVCompany() {
            return vCompany;
        }

        public int getVBank() {
            return vBank;
        }

        public int getVOfficialSS() {
            return vOfficialSS;
        }

        public int getVOwnerQA() {
            return vOwnerQA;
        }

        public int getVWGoodsQA() {
            return vWGoodsQA;
        }


        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setVTrueName(int vTrueName) {
            this.vTrueName = vTrueName;
        }

        public void setVCompany(int vCompany) {
            this.vCompany = vCompany;
        }

        public void setVBank(int vBank) {
            this.vBank = vBank;
        }

        public void setVOfficialSS(int vOfficialSS) {
            this.vOfficialSS = vOfficialSS;
        }

        public void setVOwnerQA(int vOwnerQA) {
            this.vOwnerQA = vOwnerQA;
        }

        public void setVWGoodsQA(int vWGoodsQA) {
            this.vWGoodsQA = vWGoodsQA;
        }
    }
}
