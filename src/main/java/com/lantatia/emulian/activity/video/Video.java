package com.lantatia.emulian.activity.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频: a video file on the device (path, its cover image) and, once uploaded, its address and uploaded cover.
 */
public class Video implements Parcelable {
    public String path;
    public String coverPath;
    public String url;
    public String imagePath;

    public Video() {
    }

    protected Video(Parcel in) {
        path = in.readString();
        coverPath = in.readString();
        url = in.readString();
        imagePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(coverPath);
        dest.writeString(url);
        dest.writeString(imagePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
