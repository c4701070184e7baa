/*
 * Holds the state of a product listing being entered locally: tab and category, place, port and
 * wood selections, size ranges, defect fields, processing and packing choices, images, videos and
 * area. It is Parcelable so it can be passed between Android components. writeToParcel and the
 * Parcel constructor share one fixed sequence, which differs from the declaration order. A field
 * must be written and read at the same position in both, or every later field is read from the
 * wrong bytes.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantatia.emulian.activity.video.Video;

import java.util.List;

public class LocalSourceInfo implements Parcelable {

  public boolean isCache;

  public int curTab;

  public int catId;

  public int parentid;

  public String pUnit;

  public PlaceInfo mPlaceInfo;

  public PortInfo mPortInfo;

  public WoodInfo mWoodInfo;

  public String carId;

  public String specTypeLength;

  public String specTypeDiameter;

  public String specTypeDiameterMax;

  public String specType;

  public String stockNum;

  public String startSellNum;

  public String price;

  public String catname;

  public String pcatname;

  public String locationName;

  public String stockAddress;

  public String knot;

  public String newAndOld;

  public String pocket;

  public String wormhole;

  public String bark;

  public String rotten;

  public String bend;

  public String blueStain;

  public String specTypeWidth;

  public String specTypeWidthMax;

  public String specTypeHeight;

  public String peelingPercent;

  public int processMethod;

  public String processMethodStr;

  public int packageType;

  public String packageTypeStr;

  public String dimenWidth;

  public String dimenHeight;

  public String pidStr;

  /**
   * This field and detailPidStr are neither written to nor read from the Parcel, so both are null
   * after a round trip.
   */
  public List<String> detailImages;

  public String detailPidStr;

  public String brand;

  public String plate;

  public String material;

  public String unit;

  public String mixStr;

  /**
   * 区县（拍卖）
   */
  public String pAreaName;

  public String degree;

  public String introduce;

  public String packWidth;

  public String packHeight;

  public String waterRatio;

  public List<String> images;

  public List<Video> videos;

  /**
   * 重启信息采集
   */
  public boolean isRestart;

  public int areaId;

  public String areaName;

  public String useTimes;

  public LocalSourceInfo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The boolean is written as one byte, 1 for true and 0 for false; the reader treats any
    // non-zero byte as true.
    dest.writeByte(this.isCache ? (byte) 1 : (byte) 0);
    dest.writeInt(this.curTab);
    dest.writeInt(this.catId);
    dest.writeInt(this.parentid);
    dest.writeString(this.pUnit);
    dest.writeString(this.carId);
    dest.writeString(this.specTypeLength);
    dest.writeString(this.specTypeDiameter);
    dest.writeString(this.specTypeDiameterMax);
    dest.writeString(this.stockNum);
    dest.writeString(this.startSellNum);
    dest.writeString(this.price);
    dest.writeString(this.catname);
    dest.writeString(this.pcatname);
    dest.writeString(this.locationName);
    dest.writeString(this.stockAddress);
    dest.writeString(this.introduce);
    // The nested objects go in the order port, wood, place, which is not their declaration order.
    // Each one carries its class name, so the reader passes the matching class loader.
    dest.writeParcelable(this.mPortInfo, flags);
    dest.writeParcelable(this.mWoodInfo, flags);
    dest.writeParcelable(this.mPlaceInfo, flags);
    dest.writeString(this.rotten);
    dest.writeString(this.pocket);
    dest.writeString(this.bend);
    dest.writeString(this.knot);
    dest.writeString(this.wormhole);
    dest.writeString(this.blueStain);
    dest.writeString(this.newAndOld);
    dest.writeString(this.bark);
    dest.writeString(this.specTypeWidth);
    dest.writeString(this.specTypeWidthMax);
    dest.writeString(this.specTypeHeight);
    dest.writeString(this.peelingPercent);
    dest.writeInt(this.processMethod);
    dest.writeString(this.processMethodStr);
    dest.writeInt(this.packageType);
    dest.writeString(this.packageTypeStr);
    dest.writeString(this.dimenWidth);
    dest.writeString(this.dimenHeight);
    dest.writeString(this.packWidth);
    dest.writeString(this.packHeight);
    dest.writeString(this.brand);
    dest.writeString(this.plate);
    dest.writeString(this.degree);
    dest.writeString(this.material);
    dest.writeString(this.unit);
    dest.writeString(this.mixStr);
    dest.writeString(this.pAreaName);
    dest.writeString(this.waterRatio);
    dest.writeString(this.pidStr);
    // writeStringList and writeTypedList each write a count before the items; a null list is
    // written as -1 and comes back as null.
    dest.writeStringList(this.images);
    // Each Video writes itself with its own writeToParcel, and the reader rebuilds the items with
    // Video.CREATOR.
    dest.writeTypedList(this.videos);
    // specType, isRestart, areaId, areaName and useTimes sit at the end of the stream; new fields
    // appended after them leave every earlier position unchanged.
    dest.writeString(this.specType);
    dest.writeByte(this.isRestart ? (byte) 1 : (byte) 0);
    dest.writeInt(this.areaId);
    dest.writeString(this.areaName);
    dest.writeString(this.useTimes);
  }

  protected LocalSourceInfo(Parcel in) {
    // The reads mirror the writes one for one: for example, the first byte becomes isCache, and
    // the next three ints become curTab, catId and parentid.
    this.isCache = in.readByte() != 0;
    this.curTab = in.readInt();
    this.catId = in.readInt();
    this.parentid = in.readInt();
    this.pUnit = in.readString();
    this.carId = in.readString();
    this.specTypeLength = in.readString();
    this.specTypeDiameter = in.readString();
    this.specTypeDiameterMax = in.readString();
    this.stockNum = in.readString();
    this.startSellNum = in.readString();
    this.price = in.readString();
    this.catname = in.readString();
    this.pcatname = in.readString();
    this.locationName = in.readString();
    this.stockAddress = in.readString();
    this.introduce = in.readString();
    // Each nested read uses the expected type's class loader, in the same port, wood, place order
    // used when writing.
    this.mPortInfo = in.readParcelable(PortInfo.class.getClassLoader());
    this.mWoodInfo = in.readParcelable(WoodInfo.class.getClassLoader());
    this.mPlaceInfo = in.readParcelable(PlaceInfo.class.getClassLoader());
    this.rotten = in.readString();
    this.pocket = in.readString();
    this.bend = in.readString();
    this.knot = in.readString();
    this.wormhole = in.readString();
    this.blueStain = in.readString();
    this.newAndOld = in.readString();
    this.bark = in.readString();
    this.specTypeWidth = in.readString();
    this.specTypeWidthMax = in.readString();
    this.specTypeHeight = in.readString();
    this.peelingPercent = in.readString();
    this.processMethod = in.readInt();
    this.processMethodStr = in.readString();
    this.packageType = in.readInt();
    this.packageTypeStr = in.readString();
    this.dimenWidth = in.readString();
    this.dimenHeight = in.readString();
    this.packWidth = in.readString();
    this.packHeight = in.readString();
    this.brand = in.readString();
    this.plate = in.readString();
    this.degree = in.readString();
    this.material = in.readString();
    this.unit = in.readString();
    this.mixStr = in.readString();
    this.pAreaName = in.readString();
    this.waterRatio = in.readString();
    this.pidStr = in.readString();
    // createStringArrayList and createTypedArrayList both read the count written above and return
    // null when it is -1.
    this.images = in.createStringArrayList();
    this.videos = in.createTypedArrayList(Video.CREATOR);
    this.specType = in.readString();
    this.isRestart = in.readByte() != 0;
    this.areaId = in.readInt();
    this.areaName = in.readString();
    this.useTimes = in.readString();
  }

  /**
   * Android finds this CREATOR by name to rebuild a LocalSourceInfo from a Parcel and to allocate
   * arrays of it.
   */
  public static final Creator<LocalSourceInfo> CREATOR = new Creator<LocalSourceInfo>() {
    @Override
    public LocalSourceInfo createFromParcel(Parcel source) {
      return new LocalSourceInfo(source);
    }

    @Override
    public LocalSourceInfo[] newArray(int size) {
      return new LocalSourceInfo[size];
    }
  };
}
