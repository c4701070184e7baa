/*
 * Holds what a share action needs, from the image and link text to the menu flags, and passes it
 * between Android components as a Parcelable. The two booleans travel as bytes in the middle of
 * the string sequence. writeToParcel and the Parcel constructor must therefore keep the same field
 * order.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * Description: 分享所需要的数据模型类
 */
public class ShareInfo implements Parcelable {

    public String image;
    public String title;
    public String desc;// 描述
    public String content;// 内容描述
    public String link;
    public boolean isNeedUserId;// 是否需要携带userId
    public boolean isShareMenu;// 是否需要分享
    public String menuTitle;//分享菜单标题
    public String shareMedia;//分享媒介

    public ShareInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.content);
        dest.writeString(this.link);
        // Each boolean is written as byte 1 or 0, and the constructor maps any nonzero byte back
        // to true.
        dest.writeByte(this.isNeedUserId ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShareMenu ? (byte) 1 : (byte) 0);
        dest.writeString(this.menuTitle);
        dest.writeString(this.shareMedia);
    }

    /**
     * Mirrors writeToParcel step by step: five strings, two bytes, then two strings. A mismatch
     * would misread every field that follows it.
     */
    protected ShareInfo(Parcel in) {
        this.image = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.content = in.readString();
        this.link = in.readString();
        this.isNeedUserId = in.readByte() != 0;
        this.isShareMenu = in.readByte() != 0;
        this.menuTitle = in.readString();
        this.shareMedia = in.readString();
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
