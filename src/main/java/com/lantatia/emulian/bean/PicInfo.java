/*
 * Describes a picture by id and URL, plus a flag saying whether it still has to be uploaded, and
 * implements Parcelable so it can be passed in an Intent or Bundle.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PicInfo implements Parcelable {

    public String pid, url;
    public boolean needUpLoad7ny;  //图片是否需要上传到7牛云

    /**
     * Leaves pid null; only the URL and the upload flag are set.
     */
    public PicInfo(String url,boolean needUpLoad7ny){
        this.url = url;
        this.needUpLoad7ny = needUpLoad7ny;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes pid first and url second, as two strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeString(this.url);
    }

    public PicInfo() {
    }

    /**
     * Reads the two strings in the same order writeToParcel wrote them; swapping either side would
     * put the URL into pid.
     */
    protected PicInfo(Parcel in) {
        this.pid = in.readString();
        this.url = in.readString();
    }

    public static final Creator<PicInfo> CREATOR = new Creator<PicInfo>() {
        @Override
        public PicInfo createFromParcel(Parcel source) {
            return new PicInfo(source);
        }

        @Override
        public PicInfo[] newArray(int size) {
            return new PicInfo[size];
        }
    };
}
