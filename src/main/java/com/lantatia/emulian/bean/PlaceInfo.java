/*
 * Carries one region entry, an int id and a display name, and implements Parcelable so it can be
 * put in a Bundle or Intent.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地区bean
 */
public class PlaceInfo implements Parcelable {
    public int proAreaId;
    public String proAreaName;

    public PlaceInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id before the name; the Parcel constructor below has to read them in that same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.proAreaId);
        dest.writeString(this.proAreaName);
    }

    protected PlaceInfo(Parcel in) {
        this.proAreaId = in.readInt();
        this.proAreaName = in.readString();
    }

    /**
     * Framework entry point that rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PlaceInfo> CREATOR = new Parcelable.Creator<PlaceInfo>() {
        @Override
        public PlaceInfo createFromParcel(Parcel source) {
            return new PlaceInfo(source);
        }

        @Override
        public PlaceInfo[] newArray(int size) {
            return new PlaceInfo[size];
        }
    };
}
