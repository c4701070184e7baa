/*
 * Holds one area node together with its nested child areas, and packs it into an Android Parcel so
 * it can be passed between components. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. A field added on one side and not on the other shifts every later
 * read.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantatia.emulian.view.sidebar.SortModel;

import java.util.List;

public class AreaInfo extends SortModel implements Parcelable {
    public int areaid;
    public int parentid;
    public String areaname;
    public String arrparentid;
    public String arrchildid;
    public String is_port;
    public String child;
    public List<AreaInfo> arrchild;

    public AreaInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.areaid);
        dest.writeInt(this.parentid);
        dest.writeString(this.areaname);
        dest.writeString(this.arrparentid);
        dest.writeString(this.arrchildid);
        dest.writeString(this.is_port);
        dest.writeString(this.child);
        // The child list is written recursively, with each child using its own writeToParcel. A
        // null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.arrchild);
    }

    protected AreaInfo(Parcel in) {
        this.areaid = in.readInt();
        this.parentid = in.readInt();
        this.areaname = in.readString();
        this.arrparentid = in.readString();
        this.arrchildid = in.readString();
        this.is_port = in.readString();
        this.child = in.readString();
        // Each child is rebuilt through CREATOR, so the nested tree comes back as deep as it was
        // written.
        this.arrchild = in.createTypedArrayList(AreaInfo.CREATOR);
    }

    public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
        @Override
        public AreaInfo createFromParcel(Parcel source) {
            return new AreaInfo(source);
        }

        @Override
        public AreaInfo[] newArray(int size) {
            return new AreaInfo[size];
        }
    };
}
