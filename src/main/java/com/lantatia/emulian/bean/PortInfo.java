/*
 * Carries one area entry, made of an int id, a name and an int child field, and implements
 * Parcelable so it can be put in a Bundle or Intent.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe: 区域bean
 *
 */

public class PortInfo implements Parcelable {
    public int areaid;
    public String areaname;
    public int child;

    public PortInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order id, name, child is the wire format. The Parcel constructor reads the same three
     * values of the same types in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.areaid);
        dest.writeString(this.areaname);
        dest.writeInt(this.child);
    }

    protected PortInfo(Parcel in) {
        this.areaid = in.readInt();
        this.areaname = in.readString();
        this.child = in.readInt();
    }

    public static final Creator<PortInfo> CREATOR = new Creator<PortInfo>() {
        @Override
        public PortInfo createFromParcel(Parcel source) {
            return new PortInfo(source);
        }

        @Override
        public PortInfo[] newArray(int size) {
            return new PortInfo[size];
        }
    };
}
