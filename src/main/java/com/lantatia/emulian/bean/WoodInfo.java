/*
 * Parcelable category holding an id, a name and a list of SpecInfo entries, parceled in that
 * order.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 木材分类类
 *
 */

public class WoodInfo implements Parcelable{

    public int mcatId;
    public String mcatname;
    public List<SpecInfo> spec;

    public WoodInfo() {

    }

    /**
     * Zero means the flattened data carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mcatId);
        parcel.writeString(mcatname);
        // Each SpecInfo is flattened through its own writeToParcel, and the constructor rebuilds
        // the list with SpecInfo.CREATOR; a null list comes back as null.
        parcel.writeTypedList(spec);
    }

    protected WoodInfo(Parcel in) {
        mcatId = in.readInt();
        mcatname = in.readString();
        spec = in.createTypedArrayList(SpecInfo.CREATOR);
    }

    public static final Creator<WoodInfo> CREATOR = new Creator<WoodInfo>() {
        @Override
        public WoodInfo createFromParcel(Parcel in) {
            return new WoodInfo(in);
        }

        @Override
        public WoodInfo[] newArray(int size) {
            return new WoodInfo[size];
        }
    };
}
