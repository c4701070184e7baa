/*
 * Holds a shop's home-page card (shop text fields plus nested user and share data) so Android can
 * pass it between components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * lists must stay in step when a field is added, moved or removed, or every later field is read
 * from the wrong bytes. The nested UserInfo uses the same write and read pairing for its four
 * strings.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomePageCardInfo implements Parcelable {

  public int userId;
  public String shopSequence;
  public String shopName;
  public String shopAddress;
  public String shopContacts;
  public String shopTel;
  public String shopIntroduce;
  public String shopBgPicture;
  public String shopBgColor;
  public UserInfo userInfo;
  public ShareInfo shareInfo;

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
    // writeParcelable stores the nested object's class name ahead of its data, and a null object
    // is allowed, so the reader must supply a class loader for each nested type.
    dest.writeParcelable(this.userInfo, flags);
    dest.writeParcelable(this.shareInfo, flags);
  }

  public HomePageCardInfo() {
  }

  protected HomePageCardInfo(Parcel in) {
    this.userId = in.readInt();
    this.shopSequence = in.readString();
    this.shopName = in.readString();
    this.shopAddress = in.readString();
    this.shopContacts = in.readString();
    this.shopTel = in.readString();
    this.shopIntroduce = in.readString();
    this.shopBgPicture = in.readString();
    this.shopBgColor = in.readString();
    // Each nested read uses the class loader of the type it expects, and userInfo must come before
    // shareInfo because that is the write order.
    this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
  }

  /**
   * Android looks up the static field named CREATOR to rebuild the object from a Parcel; newArray
   * lets it allocate typed arrays of this class.
   */
  public static final Creator<HomePageCardInfo> CREATOR = new Creator<HomePageCardInfo>() {
    @Override
    public HomePageCardInfo createFromParcel(Parcel source) {
      return new HomePageCardInfo(source);
    }

    @Override
    public HomePageCardInfo[] newArray(int size) {
      return new HomePageCardInfo[size];
    }
  };

  /**
   * User details attached to the card, parcelled as four strings in declaration order; its
   * constructor must read them in that same order.
   */
  public static class UserInfo implements Parcelable {
    public String trueName;
    public String companyName;
    public String thumb;
    public String homepageAddress;

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.trueName);
      dest.writeString(this.companyName);
      dest.writeString(this.thumb);
      dest.writeString(this.homepageAddress);
    }

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
      this.trueName = in.readString();
      this.companyName = in.readString();
      this.thumb = in.readString();
      this.homepageAddress = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
      @Override
      public UserInfo createFromParcel(Parcel source) {
        return new UserInfo(source);
      }

      @Override
      public UserInfo[] newArray(int size) {
        return new UserInfo[size];
      }
    };
  }
}
