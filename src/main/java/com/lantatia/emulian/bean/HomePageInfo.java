/*
 * Holds a shop's editable home-page data: the same shop strings as the card, plus a list of
 * pictures and a pids string, parcelled field by field. The Parcel constructor reads exactly what
 * writeToParcel writes and in the same order, so any change to one must be mirrored in the other.
 * The picture list is written as a typed list, which stores no class names.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomePageInfo implements Parcelable {

  public int userId;
  public String shopSequence;
  public String shopName;
  public String shopAddress;
  public String shopContacts;
  public String shopTel;
  public String shopIntroduce;
  public String shopBgPicture;
  public String shopBgColor;
  public List<PicInfo> imageList;
  public String pids;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.userId);
    dest.writeString(this.shopSequence);
    dest.writeString(this.shopName);
    dest.writeString(this.shopAddress);
    dest.writeString(this.shopContacts);
    dest.writeString(this.shopTel);
    dest.writeString(this.shopIntroduce);
    dest.writeString(this.shopBgPicture);
    dest.writeString(this.shopBgColor);
    // writeTypedList writes a count followed by each PicInfo's own parcel form; a null list is
    // written as a count of -1.
    dest.writeTypedList(this.imageList);
    dest.writeString(this.pids);
  }

  public HomePageInfo() {
  }

  protected HomePageInfo(Parcel in) {
    this.userId = in.readInt();
    this.shopSequence = in.readString();
    this.shopName = in.readString();
    this.shopAddress = in.readString();
    this.shopContacts = in.readString();
    this.shopTel = in.readString();
    this.shopIntroduce = in.readString();
    this.shopBgPicture = in.readString();
    this.shopBgColor = in.readString();
    // createTypedArrayList needs PicInfo.CREATOR directly because no class names were written. A
    // count of -1 gives back null, so a null imageList stays null after a round trip.
    this.imageList = in.createTypedArrayList(PicInfo.CREATOR);
    this.pids = in.readString();
  }

  public static final Creator<HomePageInfo> CREATOR = new Creator<HomePageInfo>() {
    @Override
    public HomePageInfo createFromParcel(Parcel source) {
      return new HomePageInfo(source);
    }

    @Override
    public HomePageInfo[] newArray(int size) {
      return new HomePageInfo[size];
    }
  };
}
