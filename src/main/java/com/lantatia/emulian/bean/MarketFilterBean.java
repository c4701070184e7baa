/*
 * Holds one filter group for a market list: a display name, a type (select, number or tab) and its
 * items. For number groups, item 0 of list is the lower bound and item 1 the upper bound, and the
 * min and max methods read or write those two items. value keeps the original bound as text, while
 * valueMarSet and valueUploadSet hold int working values that reset copies back from value.
 * FilterItem is not Parcelable, so its six fields are written out by hand after a count.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选数据
 */
public class MarketFilterBean implements Parcelable {

  public boolean isHaveMatr = false;

  public boolean isAllSelected = true;

  // 品名对应键值
  public static final String GOOD_SPECTYPE_LENGTH = "SpecTypeLength";
  public static final String GOOD_SPECTYPE_WIDTH = "SpecTypeWidth";
  public static final String GOOD_SPECTYPE_HEIGHT = "SpecTypeHeight";

  // 采购参数
  public static final String PURCHASE_SPECTYPE_LENGTH = "specLengthScope";
  public static final String PURCHASE_SPECTYPE_WIDTH = "specWidthScope";
  public static final String PURCHASE_SPECTYPE_HEIGHT = "specHeightScope";

  public static final String TYPE_SELECT = "select";
  public static final String TYPE_NUMBER = "number";
  public static final String TYPE_TAB = "tab";

  public String displayName;
  public String type;
  public String entityName;
  public List<FilterItem> list;
  public int selectCount;

  /**
   * Every min and max accessor needs at least two items in list; with fewer, list.get throws
   * IndexOutOfBoundsException.
   */
  public int valueMin() {
    return list.get(0).valueMarSet;
  }

  public int valueMax() {
    return  list.get(1).valueMarSet;
  }

  /**
   * Parses value with Integer.valueOf, so a null value or one that is not an integer, such as
   * "1.5", throws NumberFormatException.
   */
  public int numMin() {
    return  Integer.valueOf(list.get(0).value);
  }

  public int numMax() {
    return Integer.valueOf(list.get(1).value);
  }

  public int getUploadMax() {
    return  list.get(1).valueUploadSet;
  }

  public int getUploadMin() {
    return  list.get(0).valueUploadSet;
  }

  /**
   * FilterItem is a non-static inner class, so an instance can only be created through an
   * enclosing MarketFilterBean such as this one.
   */
  public FilterItem newFilterItem() {
    return new FilterItem();
  }

  public String nameMax() {
    return  list.get(1).displayName;
  }

  public String nameMin() {
    return  list.get(0).displayName;
  }

  public void setValueMin(int valueMarSet) {
    list.get(0).valueMarSet = valueMarSet;
  }

  public void setValueMax(int valueMarSet) {
    list.get(1).valueMarSet = valueMarSet;
  }

  public void setUpLoadMin(int valueUploadSet) {
    list.get(0).valueUploadSet = valueUploadSet;
  }

  public void setUpLoadMax(int valueUploadSet) {
    list.get(1).valueUploadSet = valueUploadSet;
  }

  /**
   * Stores the bound back as text; for example, setMin(30) sets item 0's value to "30".
   */
  public void setMin(int min) {
    list.get(0).value = String.valueOf(min);
  }

  public void setMax(int max) {
    list.get(1).value = String.valueOf(max);
  }

  /**
   * 重置选中状态和数值
   */
  public void reset() {
    // Switching on a null type throws NullPointerException; TYPE_TAB and any other type leave the
    // items unchanged.
    switch (type) {
      case TYPE_SELECT:
        for (FilterItem filterItem : list) {
          filterItem.isSelected = false;
        }
        break;
      case TYPE_NUMBER:
        for (FilterItem filterItem : list) {
          // Both working values go back to the parsed original bound; for example, value "10" sets
          // valueMarSet and valueUploadSet to 10.
          filterItem.valueMarSet = Integer.valueOf(filterItem.value);
          filterItem.valueUploadSet = Integer.valueOf(filterItem.value);
        }
        break;
    }

  }

  /**
   * One option or bound in the group: select groups use isSelected, and number groups use the two
   * int fields.
   */
  public class FilterItem {
    public String displayName;
    public String value;
    public String name;
    public boolean isSelected = false;
    public int valueMarSet;
    public int valueUploadSet;
  }

  public MarketFilterBean() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.displayName);
    dest.writeString(this.type);
    dest.writeString(this.entityName);
    // A null list is written as size 0, so the reader creates no items for it.
    int size = this.list == null ? 0 : this.list.size();
    dest.writeInt(size);
    for (int i = 0; i < size; i++) {
      FilterItem item = this.list.get(i);
      dest.writeString(item.displayName);
      dest.writeString(item.value);
      dest.writeString(item.name);
      dest.writeByte(item.isSelected ? (byte) 1 : (byte) 0);
      dest.writeInt(item.valueMarSet);
      dest.writeInt(item.valueUploadSet);
    }
  }

  protected MarketFilterBean(Parcel in) {
    this.displayName = in.readString();
    this.type = in.readString();
    this.entityName = in.readString();
    // The items are read back one by one into a new list, so a null list comes back empty.
    this.list = new ArrayList<>();
    // The counter only sets how many items to read; the items are still added in the order they
    // were written.
    for (int i = in.readInt(); i > 0; i--) {
      FilterItem item = new FilterItem();
      item.displayName = in.readString();
      item.value = in.readString();
      item.name = in.readString();
      item.isSelected = in.readByte() != 0;
      item.valueMarSet = in.readInt();
      item.valueUploadSet = in.readInt();
      this.list.add(item);
    }
  }

  /**
   * Android finds this CREATOR by name to rebuild the filter group from a Parcel and to allocate
   * arrays of it.
   */
  public static final Creator<MarketFilterBean> CREATOR = new Creator<MarketFilterBean>() {
    @Override
    public MarketFilterBean createFromParcel(Parcel source) {
      return new MarketFilterBean(source);
    }

    @Override
    public MarketFilterBean[] newArray(int size) {
      return new MarketFilterBean[size];
    }
  };
}
