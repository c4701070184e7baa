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
    public String videoUrl;
    public int width;
    public int height;
    public long duration;

    public Video() {
    }

    protected Video(Parcel in) {
        path = in.readString();
        coverPath = in.readString();
        url = in.readString();
        imagePath = in.readString();
        videoUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(coverPath);
        dest.writeString(url);
        dest.writeString(imagePath);
        dest.writeString(videoUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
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
