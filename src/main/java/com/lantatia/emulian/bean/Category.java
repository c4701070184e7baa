/*
 * Models a product category as a tree node: top-level categories hold their subcategories in
 * child, and an expandable list shows each node through getText and getChildList. Static helpers
 * find a category by catid within a list and map an id to its top-level id. It is Parcelable, so a
 * category can be passed between components together with its child list and hotlist, with child
 * elements written as nested Category objects.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lantatia.emulian.view.expandlist.IExpandListBean;
import com.lantatia.emulian.view.sidebar.SortModel;

import java.util.ArrayList;
import java.util.List;

public class Category extends SortModel implements IExpandListBean<Category>, Parcelable {
    public static String TAG = "Category";

    /**
     * 品种分类id
     */
    public int catid;
    /**
     * 上级id
     */
    public int parentid;
    /**
     * 品种名称
     */
    public String catname;
    /**
     * 别名
     */
    public String alias;
    /**
     * 显示样式
     */
    public String style;
    /**
     * 网址
     */
    public String linkurl;
    /**
     * 品种下的商品总数量
     */
    public int item;
    /**
     * 图标
     */
    public String image;
    /**
     * 图标
     */
    public String icon;
    /**
     * 品种24小时成交
     */
    public String trade_total;
    /**
     * 供应 24小时成交笔数
     */
    public int supply_num;
    /**
     * 供应 24小时成交量趋势
     * 说明：为 up 时表示增长
     */
    public String supply_trd;
    /**
     * 采购 24小时成交笔数
     */
    public int purchase_num;
    /**
     * 采购 24小时成交量趋势
     * 说明：为 up 时表示增长
     */
    public String purchase_trd;
    /**
     * 是否订阅
     */
    public int is_wsubscribe;
    /**
     * 关键字列表
     */
    public ArrayList hotlist;
    /**
     * 子分类列表
     */
    public List<Category> child;

    /**
     * Falls back to catname when alias is null or empty, e.g. alias "" with catname "Steel" gives
     * "Steel".
     */
    public String getAlias() {
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        return catname;
    }

    @Override
    public String getText() {
        return catname;
    }

    @Override
    public List<Category> getChildList() {
        return child;
    }

    public boolean isSupplyTradeUp() {
        // Compares case-insensitively, so "UP" or "Up" also count as rising; any other text gives
        // false.
        return supply_trd.equalsIgnoreCase("up");
    }

    public boolean isPurchaseTradeUp() {
        return purchase_trd.equalsIgnoreCase("up");
    }

    /**
     * Searches only two levels, in list order: each top-level category, then its direct children,
     * returning the first catid match. Deeper descendants are not visited, and a null list or no
     * match returns null.
     */
    public static Category getCategory(int catid, List<Category> clist) {
        if (clist == null) {
            return null;
        }
        for (Category c : clist) {
            if (c.catid == catid) {
                return c;
            }
            // 循环子类
            for (Category sub : c.child) {
                if (sub.catid == catid) {
                    return sub;
                }
            }
        }
        return null;
    }

    /**
     * The top-level category that catid belongs to (its parent, or itself when it has none), or
     * fallback when getCategory doesn't find it.
     */
    public static int getTopCatId(int catid, List<Category> clist, int fallback) {
        Category c = getCategory(catid, clist);
        if (c == null) {
            return fallback;
        }
        // Example: a found subcategory with parentid 4 yields 4, while a top-level entry with
        // parentid 0 yields its own catid.
        return c.parentid > 0 ? c.parentid : c.catid;
    }

    /**
     * Used by the framework, and through readArrayList for nested child entries, to rebuild each
     * Category.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.catid);
        dest.writeInt(this.parentid);
        dest.writeString(this.catname);
        dest.writeString(this.style);
        dest.writeString(this.linkurl);
        dest.writeInt(this.item);
        dest.writeString(this.image);
        dest.writeString(this.icon);
        dest.writeString(this.trade_total);
        dest.writeInt(this.supply_num);
        dest.writeString(this.supply_trd);
        dest.writeInt(this.purchase_num);
        dest.writeString(this.purchase_trd);
        // writeList stores each element together with its type, so readArrayList can rebuild
        // String keywords and Category children.
        dest.writeList(this.hotlist);
        dest.writeList(this.child);
        dest.writeInt(this.is_wsubscribe);
    }

    protected Category(Parcel in) {
        this.catid = in.readInt();
        this.parentid = in.readInt();
        this.catname = in.readString();
        this.style = in.readString();
        this.linkurl = in.readString();
        this.item = in.readInt();
        this.image = in.readString();
        this.icon = in.readString();
        this.trade_total = in.readString();
        this.supply_num = in.readInt();
        this.supply_trd = in.readString();
        this.purchase_num = in.readInt();
        this.purchase_trd = in.readString();
        this.is_wsubscribe = in.readInt();
        // These class loaders resolve the element types recorded by writeList; Category's loader
        // lets nested children be unparcelled through CREATOR.
        this.hotlist = in.readArrayList(String.class.getClassLoader());
        this.child = in.readArrayList(Category.class.getClassLoader());
    }

    /**
     * Leaves ints at 0 and Strings and lists null.
     */
    public Category() {
    }
}
