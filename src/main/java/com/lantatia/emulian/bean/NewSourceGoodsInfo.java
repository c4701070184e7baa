/*
 * Holds one published goods listing in public fields and passes it between Android components as a
 * Parcelable. getMetaMapList pairs the parallel meta_list_name and meta_list_value lists into a
 * cached list of two-key maps. That cache is also written to the parcel, and the Parcel
 * constructor restores it. writeToParcel and the Parcel constructor must handle the fields in the
 * same order with the same types, because a parcel carries no field names. userInfoKey,
 * userInfoValue, owner and isTitleBar are not written, so an instance rebuilt from a Parcel has
 * them at their defaults.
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
 * 发布物资描述
 */
public class NewSourceGoodsInfo implements Parcelable, ActionItem {

    public static final String SOURCE_STATUS = "source_status";

    /**
     * KEY_NAME and KEY_VALUE are the only two keys of every map that getMetaMapList builds.
     */
    public static final String KEY_NAME = "key_name";

    public static final String KEY_VALUE = "key_value";

    public static final int STATUS_CHECK_NOT_PASS = 1; // 未通过
    public static final int STATUS_CHECK_WAIT = 2; // 待审核
    public static final int STATUS_CHECK_PASS = 3; // 已通过
    public static final int STATUS_OFF_THE_SHELVES = 4; // 已下架
    public static final int STATUS_COMPLETED = 5;//已售完

    public static final int UPD_STATUS_OPEN = 2; // 已开启
    public static final int UPD_STATUS_CANCEL = 4; // 已取消

    public int wgoodsId;
    public int catId;
    public int pcatId;
    public int userId;
    public int isDirectSales;

    public long addTime;
    public long editTime;

    public String cornerIcon;
    public String price;
    public String areaname;
    public String pAreaName;

    /**
     * Paired with meta_list_value by index in getMetaMapList; entries beyond the length of the
     * shorter list are ignored.
     */
    public List<String> meta_list_name;
    public List<String> meta_list_value;
    public String catname;
    public String pcatname;
    public String company;
    public String username;
    public String thumb;
    public String wgoodsSeqId;
    public String specTypeLength; // 长
    public String specTypeHeight; // 高
    public String specTypeWidth; // 宽
    public String material; // 材质

    public String userInfoKey; // 个人资料的字段
    public String userInfoValue; // 个人资料对应字段的值

    /**
     * getSourceImageUrl reads only the first entry; the list is written with writeTypedList and
     * read back through SourceImage.CREATOR, so SourceImage must stay Parcelable.
     */
    public List<SourceImage> images;

    public List<String> meta_listGrp_name;
    public List<String> meta_listGrp_value;
    public int status;//物资状态，1是审核不通过2是待审核3是审核通过4是下架5是已经完成

    public int updStatus;//当值为4时为取消操作

    /**
     * Package-private and not part of the parcel, so getOwner returns null on an instance rebuilt
     * from a Parcel.
     */
    Owner owner;

    private List<Map<String, String>> list;//通过 meta_list_name 及 meta_list_value 分解组合而成

    public int isTitleBar;//是否显示头部tab，取值  0显示  其他不显示

    public String pUnit;//单位

    public String type;

    public String videoicon;//视频图标

    /**
     * Joins the two names with one space; Java string concatenation turns null into "null", so
     * pcatname "Pine" with catname null gives "Pine null".
     */
    public String getGoodsName() {
        return pcatname + " " + catname;
    }

    /**
     * Returns only the first image's fileurl, or an empty string when ListUtils reports no
     * images.
     */
    public String getSourceImageUrl() {
        if (ListUtils.isNotEmpty(images)) {
            return images.get(0).fileurl;
        }
        return "";
    }

    /**
     * Built on first call and cached in list; with names ["Length","Width"] and values ["2m"] the
     * result is one map, {key_name="Length:", key_value="2m"}.
     */
    public List<Map<String, String>> getMetaMapList() {
        // Returns the cached list itself, so later changes to meta_list_name or meta_list_value
        // are not reflected, and a caller's edits to the returned list are seen by later callers.
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        // The empty list is cached before this check, so filling the name or value lists
        // afterwards still yields the empty result.
        if (meta_list_name == null || meta_list_value == null) {
            return list;
        }
        // Stops at the shorter list, so lists of unequal length never cause an index error.
        for (int i = 0; i < meta_list_name.size() && i < meta_list_value.size(); i++) {
            Map<String, String> map = new HashMap<>();
            // The colon is added here, so callers get the display label rather than the raw name.
            map.put(KEY_NAME, meta_list_name.get(i) + ":");
            map.put(KEY_VALUE, meta_list_value.get(i));
            list.add(map);
        }
        return list;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    /**
     * Returns null, and getTypeId returns 0, whatever the object's state.
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    /**
     * isTitleBar defaults to 0 and is not parceled, so a new or unparceled instance shows the
     * toolbar unless isTitleBar is set to a nonzero value.
     */
    @Override
    public boolean showToolbar() {
        return isTitleBar == 0;
    }

    public NewSourceGoodsInfo() {
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is not the declaration order (username comes before company, specTypeWidth
     * before specTypeHeight, and pAreaName comes late); only agreement with the Parcel constructor
     * matters.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeStringList(this.meta_list_name);
        dest.writeStringList(this.meta_list_value);
        dest.writeString(this.catname);
        dest.writeString(this.pcatname);
        dest.writeString(this.username);
        dest.writeString(this.company);
        dest.writeString(this.thumb);
        dest.writeString(this.wgoodsSeqId);
        dest.writeString(this.specTypeLength);
        dest.writeString(this.specTypeWidth);
        dest.writeString(this.specTypeHeight);
        dest.writeString(this.material);
        dest.writeString(this.pAreaName);
        dest.writeTypedList(this.images);
        dest.writeStringList(this.meta_listGrp_name);
        dest.writeStringList(this.meta_listGrp_value);
        // Writes whatever getMetaMapList has cached, which is null if it was never called.
        dest.writeList(this.list);
        dest.writeInt(this.status);
        dest.writeInt(this.updStatus);
        dest.writeString(this.pUnit);
        dest.writeString(this.type);
        dest.writeString(this.videoicon);
    }

    /**
     * Reads each value in the exact sequence writeToParcel wrote it; reading one value with the
     * wrong type or position shifts every field after it.
     */
    protected NewSourceGoodsInfo(Parcel in) {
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
        this.username = in.readString();
        this.company = in.readString();
        this.thumb = in.readString();
        this.wgoodsSeqId = in.readString();
        this.specTypeLength = in.readString();
        this.specTypeWidth = in.readString();
        this.specTypeHeight = in.readString();
        this.material = in.readString();
        this.pAreaName = in.readString();
        // Must use SourceImage.CREATOR so that it mirrors the writeTypedList call in
        // writeToParcel.
        this.images = in.createTypedArrayList(SourceImage.CREATOR);
        this.meta_listGrp_name = in.createStringArrayList();
        this.meta_listGrp_value = in.createStringArrayList();
        // A non-empty parceled list is kept, so getMetaMapList returns the parceled maps instead of
        // rebuilding them; an empty one is dropped so it is rebuilt from the name/value lists.
        this.list = new ArrayList<Map<String, String>>();
        // consume the list written by writeToParcel so the following fields stay aligned
        in.readList(this.list, NewSourceGoodsInfo.class.getClassLoader());
        if (this.list.isEmpty()) {
            this.list = null;
        }
        this.status = in.readInt();
        this.updStatus = in.readInt();
        this.pUnit = in.readString();
        this.type = in.readString();
        this.videoicon = in.readString();
    }

    /**
     * Non-static inner class, so code outside this class needs an enclosing NewSourceGoodsInfo
     * instance to construct one; its fields are plain values with matching getters and setters.
     */
    public class Owner {
        public String company;
        public String mobile;
        public String thumb;
        public String trueName;
        public int vBank;
        public int vCompany;
        public int vOfficialSS;
        public int vOwnerQA;
        public int vTrueName;
        public int vWGoodsQA;

        public Owner() {
        }

        public String getCompany() {
            return company;
        }

        public String getMobile() {
            return mobile;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTrueName() {
            return trueName;
        }

        public int getVBank() {
            return vBank;
        }

        public int getVCompany() {
            return vCompany;
        }

        public int getVOfficialSS() {
            return vOfficialSS;
        }

        public int getVOwnerQA() {
            return vOwnerQA;
        }

        public int getVTrueName() {
            return vTrueName;
        }

        public int getVWGoodsQA() {
            return vWGoodsQA;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public void setVBank(int vBank) {
            this.vBank = vBank;
        }

        public void setVCompany(int vCompany) {
            this.vCompany = vCompany;
        }

        public void setVOfficialSS(int vOfficialSS) {
            this.vOfficialSS = vOfficialSS;
        }

        public void setVOwnerQA(int vOwnerQA) {
            this.vOwnerQA = vOwnerQA;
        }

        public void setVTrueName(int vTrueName) {
            this.vTrueName = vTrueName;
        }

        public void setVWGoodsQA(int vWGoodsQA) {
            this.vWGoodsQA = vWGoodsQA;
        }
    }

    /**
     * Android finds this static CREATOR field to rebuild instances; createFromParcel delegates to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<NewSourceGoodsInfo> CREATOR = new Parcelable.Creator<NewSourceGoodsInfo>() {
        @Override
        public NewSourceGoodsInfo createFromParcel(Parcel source) {
            return new NewSourceGoodsInfo(source);
        }

        @Override
        public NewSourceGoodsInfo[] newArray(int size) {
            return new NewSourceGoodsInfo[size];
        }
    };
}
