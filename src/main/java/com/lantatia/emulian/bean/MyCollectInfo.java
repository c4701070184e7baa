/*
 * Holds one saved entry as three groups of public fields (goods, purchase request and user
 * profile) and moves it through an Android Parcel. writeToParcel writes the parceled fields in a
 * fixed order, and CREATOR passes the Parcel to the protected constructor, which reads the same
 * order back, so the two must change together. getGoodsName joins two of the goods fields for
 * display.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyCollectInfo implements Parcelable {

	/**
	 * 收藏的类型：
	 * 1、收藏商品
	 * 2、收藏求购
	 * 3、收藏主页
	 */
	public static final int TYPE_GOODS = 1;
	public static final int TYPE_PURCHASE = 2;
	public static final int TYPE_HOMEPAGE = 3;
	public String type;

	public int catId;
	public int userId;
	public int status;

	public String thumb;
	public String pcatname;
	public String catname;
	public String mcatname;
	public String iconUrl;
	public String price;
	public String videoicon;
	public int wgoodsId;
	public List<String> meta_listGrp_name;
	public List<String> meta_listGrp_value;

	public String content;
	public String wprchaseName;
	public int wpurchaseId;
	public String purposePrice;
	public String statusIcon;
	/**
	 * wpurchaseInfoKey and wpurchaseInfoValue are separate string lists; nothing here ties their
	 * lengths together.
	 */
	public List<String> wpurchaseInfoKey;
	public List<String> wpurchaseInfoValue;

	/**
	 * userId above and this lower-case userid are two distinct fields, each parceled at its own
	 * position, so setting one leaves the other untouched.
	 */
	public int userid;
	public String company;
	public String telephone;
	public String truename;
	public String username;
	public int vtruename;
	public int vcompany;
	public int vbank;

	/**
	 * Joins pcatname and catname with one space, so "A" and "B" give "A B"; Java string
	 * concatenation writes a null part as the text null.
	 */
	public String getGoodsName() {
		return pcatname + " " + catname;
	}

	public MyCollectInfo() {
	}

	/**
	 * Reads ints, strings and string lists in the order writeToParcel writes them, ending with the
	 * three int fields vtruename, vcompany and vbank.
	 */
	protected MyCollectInfo(Parcel in) {
		catId = in.readInt();
		userId = in.readInt();
		status = in.readInt();
		thumb = in.readString();
		pcatname = in.readString();
		catname = in.readString();
		mcatname = in.readString();
		iconUrl = in.readString();
		price = in.readString();
		wgoodsId = in.readInt();
		meta_listGrp_name = in.createStringArrayList();
		meta_listGrp_value = in.createStringArrayList();
		content = in.readString();
		wprchaseName = in.readString();
		wpurchaseId = in.readInt();
		purposePrice = in.readString();
		statusIcon = in.readString();
		wpurchaseInfoKey = in.createStringArrayList();
		wpurchaseInfoValue = in.createStringArrayList();
		userid = in.readInt();
		company = in.readString();
		telephone = in.readString();
		truename = in.readString();
		username = in.readString();
		vtruename = in.readInt();
		vcompany = in.readInt();
		vbank = in.readInt();
	}

	public static final Creator<MyCollectInfo> CREATOR = new Creator<MyCollectInfo>() {
		@Override
		public MyCollectInfo createFromParcel(Parcel in) {
			return new MyCollectInfo(in);
		}

		@Override
		public MyCollectInfo[] newArray(int size) {
			return new MyCollectInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(catId);
		dest.writeInt(userId);
		dest.writeInt(status);
		dest.writeString(thumb);
		dest.writeString(pcatname);
		dest.writeString(catname);
		dest.writeString(mcatname);
		dest.writeString(iconUrl);
		dest.writeString(price);
		dest.writeInt(wgoodsId);
		dest.writeStringList(meta_listGrp_name);
		dest.writeStringList(meta_listGrp_value);
		dest.writeString(content);
		dest.writeString(wprchaseName);
		dest.writeInt(wpurchaseId);
		dest.writeString(purposePrice);
		dest.writeString(statusIcon);
		dest.writeStringList(wpurchaseInfoKey);
		dest.writeStringList(wpurchaseInfoValue);
		dest.writeInt(userid);
		dest.writeString(company);
		dest.writeString(telephone);
		dest.writeString(truename);
		dest.writeString(username);
		dest.writeInt(vtruename);
		dest.writeInt(vcompany);
		dest.writeInt(vbank);
	}
}
