/*
 * Image or video entry that also acts as an ActionItem for menu clicks. Only content, fileurl, pid
 * and type go through the parcel, in that order on both sides. Every other field comes back at its
 * default, null or 0, after unparceling.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantatia.emulian.action.ActionItem;

public class SourceImage implements Parcelable, ActionItem {
    public String fileurl;
    public String pid;
    public String type;
    public String thumb;
    public String content;
    public int width;
    public int height;
    public String comeFrom;
    public String fileurlVideo;
    public String isDefault;

    // 用于点击菜单条目时触发跳转
    public String value;
    public String title;
    public String typeid;
    public String adId;
    public int isTitleBar; // 为0时显示标题栏

    @Override
    public int getTypeId() {
        // Parses the string typeid. For example, "12" gives 12, while a null, empty or non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(typeid);
    }

    @Override
    public String getValue() {

        return value;
    }

    @Override
    public boolean showToolbar() {
        // Returns true only when isTitleBar is 0, which is also its default, so an image without
        // the field set shows the toolbar.
        return isTitleBar == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.fileurl);
        dest.writeString(this.pid);
        dest.writeString(this.type);
    }

    public SourceImage() {
    }

    protected SourceImage(Parcel in) {
        this.content = in.readString();
        this.fileurl = in.readString();
        this.pid = in.readString();
        this.type = in.readString();
    }

    public static final Creator<SourceImage> CREATOR = new Creator<SourceImage>() {
        @Override
        public SourceImage createFromParcel(Parcel source) {
            return new SourceImage(source);
        }

        @Override
        public SourceImage[] newArray(int size) {
            return new SourceImage[size];
        }
    };
}
