/*
 * Carries a background colour code and a picture URL across Parcel boundaries. writeToParcel
 * writes url_picture before code_bg_color, the reverse of the order the fields are declared in.
 * The Parcel constructor reads in that same reversed order, so any change must be made in both
 * places.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomePageBackgroundInfo implements Parcelable {
	public String code_bg_color;
	public String url_picture;

	/**
	 * Leaves both strings null for code that assigns the fields after construction.
	 */
	public HomePageBackgroundInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The write order, picture then colour, is the parcel format and must match the reads in
        // the constructor.
        dest.writeString(this.url_picture);
        dest.writeString(this.code_bg_color);
    }

    protected HomePageBackgroundInfo(Parcel in) {
        this.url_picture = in.readString();
        this.code_bg_color = in.readString();
    }

    public static final Parcelable.Creator<HomePageBackgroundInfo> CREATOR = new Parcelable.Creator<HomePageBackgroundInfo>() {
        @Override
        public HomePageBackgroundInfo createFromParcel(Parcel source) {
            return new HomePageBackgroundInfo(source);
        }

        @Override
        public HomePageBackgroundInfo[] newArray(int size) {
            return new HomePageBackgroundInfo[size];
        }
    };
}
