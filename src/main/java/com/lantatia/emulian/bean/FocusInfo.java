/*
 * Holds a flat record of 93 public fields, mostly strings plus eight ints and one long, and
 * carries it across Android Parcel boundaries. writeToParcel writes every field in one fixed
 * sequence, and the protected Parcel constructor reads them back in that same sequence. The
 * platform reaches that constructor through CREATOR. A Parcel stores no field names, only
 * positions, so both methods share one positional format. Adding, removing, reordering or retyping
 * a field in one method but not the other shifts every later value without any error.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FocusInfo implements Parcelable{
    /**
     * Every field is public and mutable, so callers fill them by direct assignment; an unset
     * string stays null, and Parcel's writeString/readString carry that null through unchanged.
     */
    public String account;
    public String address;
    public String admin;
    public String aid;
    public String ali;
    /**
     * One of the few int fields; its parcel slot is written with writeInt and read with readInt,
     * unlike the string slots around it.
     */
    public int areaid;
    public String auth;
    /**
     * The only long field; it must stay paired as writeLong/readLong, because reading it with
     * readInt would misalign every read after it.
     */
    public long authtime;
    public String authvalue;
    public String avatar;
    public String bank;
    public String banktype;
    public String black;
    public String branch;
    public String business;
    public String buy;
    public String capital;
    public String career;
    public String catid;
    public String catids;
    public String chat;
    public String company;
    public String credit;
    public String department;
    public String deposit;
    public String domain;
    public String edittime;
    public String email;
    public String fax;
    public String filled;
    public String fromtime;
    public String gender;
    public String groupid;
    public String hits;
    public String homepage;
    public String icp;
    public String introduce;
    public String inviter;
    /**
     * Stored as an int, not a boolean, and defaults to 0 when the no-arg constructor is used and
     * nothing assigns it.
     */
    public int isFocus;
    public String keyword;
    public String level;
    public String linkurl;
    public String loginip;
    public String logintime;
    public String logintimes;
    public String mail;
    public String message;
    public String mobile;
    public String mode;
    public String money;
    public String msn;
    public String note;
    public String online;
    public String passport;
    public String postcode;
    public String qq;
    public String regcity;
    public String regid;
    public String regip;
    public String regtime;
    public String regunit;
    public String regyear;
    public String role;
    public String sell;
    public String send;
    public String size;
    public String skin;
    public String skype;
    public String sms;
    public String sound;
    public String styletime;
    public String support;
    public String telephone;
    public String template;
    public String thumb;
    public String totime;
    public String trade;
    public String truename;
    public String type;
    public String userid;
    public String username;
    public String validated;
    public String validator;
    public String validtime;
    public String vbank;
    public String vcompany;
    public String vemail;
    /**
     * These six int fields are written last and read last, in the same order, so new fields
     * appended after them must be added at the end of both methods.
     */
    public int vip;
    public int vipr;
    public int vipt;
    public int vmobile;
    public int vtrade;
    public int vtruename;


    /**
     * Leaves every string null and every number 0, for code that builds an instance and then
     * assigns the public fields.
     */
    public FocusInfo() {

    }

    /**
     * Returns 0 because the parcel holds only strings and primitives, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; the content written does not depend on how the parcel will be used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write from here down has a matching read at the same position in FocusInfo(Parcel);
        // the sequence itself is the format.
        dest.writeString(this.account);
        dest.writeString(this.address);
        dest.writeString(this.admin);
        dest.writeString(this.aid);
        dest.writeString(this.ali);
        // An int slot among strings; the reader must use readInt at exactly this position.
        dest.writeInt(this.areaid);
        dest.writeString(this.auth);
        // A long slot; the reader must use readLong here, or areaid and everything after would be
        // read from the wrong bytes.
        dest.writeLong(this.authtime);
        dest.writeString(this.authvalue);
        dest.writeString(this.avatar);
        dest.writeString(this.bank);
        dest.writeString(this.banktype);
        dest.writeString(this.black);
        dest.writeString(this.branch);
        dest.writeString(this.business);
        dest.writeString(this.buy);
        dest.writeString(this.capital);
        dest.writeString(this.career);
        dest.writeString(this.catid);
        dest.writeString(this.catids);
        dest.writeString(this.chat);
        dest.writeString(this.company);
        dest.writeString(this.credit);
        dest.writeString(this.department);
        dest.writeString(this.deposit);
        dest.writeString(this.domain);
        dest.writeString(this.edittime);
        dest.writeString(this.email);
        dest.writeString(this.fax);
        dest.writeString(this.filled);
        dest.writeString(this.fromtime);
        dest.writeString(this.gender);
        dest.writeString(this.groupid);
        dest.writeString(this.hits);
        dest.writeString(this.homepage);
        dest.writeString(this.icp);
        dest.writeString(this.introduce);
        dest.writeString(this.inviter);
        // isFocus travels as an int; changing it to a boolean field would require changing both
        // this write and its read.
        dest.writeInt(this.isFocus);
        dest.writeString(this.keyword);
        dest.writeString(this.level);
        dest.writeString(this.linkurl);
        dest.writeString(this.loginip);
        dest.writeString(this.logintime);
        dest.writeString(this.logintimes);
        dest.writeString(this.mail);
        dest.writeString(this.message);
        dest.writeString(this.mobile);
        dest.writeString(this.mode);
        dest.writeString(this.money);
        dest.writeString(this.msn);
        dest.writeString(this.note);
        dest.writeString(this.online);
        dest.writeString(this.passport);
        dest.writeString(this.postcode);
        dest.writeString(this.qq);
        dest.writeString(this.regcity);
        dest.writeString(this.regid);
        dest.writeString(this.regip);
        dest.writeString(this.regtime);
        dest.writeString(this.regunit);
        dest.writeString(this.regyear);
        dest.writeString(this.role);
        dest.writeString(this.sell);
        dest.writeString(this.send);
        dest.writeString(this.size);
        dest.writeString(this.skin);
        dest.writeString(this.skype);
        dest.writeString(this.sms);
        dest.writeString(this.sound);
        dest.writeString(this.styletime);
        dest.writeString(this.support);
        dest.writeString(this.telephone);
        dest.writeString(this.template);
        dest.writeString(this.thumb);
        dest.writeString(this.totime);
        dest.writeString(this.trade);
        dest.writeString(this.truename);
        dest.writeString(this.type);
        dest.writeString(this.userid);
        dest.writeString(this.username);
        dest.writeString(this.validated);
        dest.writeString(this.validator);
        dest.writeString(this.validtime);
        dest.writeString(this.vbank);
        dest.writeString(this.vcompany);
        dest.writeString(this.vemail);
        // The final six int writes; they mirror the last six reads in the constructor, from vip
        // through vtruename.
        dest.writeInt(this.vip);
        dest.writeInt(this.vipr);
        dest.writeInt(this.vipt);
        dest.writeInt(this.vmobile);
        dest.writeInt(this.vtrade);
        dest.writeInt(this.vtruename);
    }

    /**
     * Rebuilds an instance by reading in write order; if account and address were swapped in only
     * one method, each field would receive the other's value, so the two methods must change
     * together.
     */
    protected FocusInfo(Parcel in) {
        this.account = in.readString();
        this.address = in.readString();
        this.admin = in.readString();
        this.aid = in.readString();
        this.ali = in.readString();
        this.areaid = in.readInt();
        this.auth = in.readString();
        // Paired with writeLong(authtime); this is the only eight-byte read in the sequence.
        this.authtime = in.readLong();
        this.authvalue = in.readString();
        this.avatar = in.readString();
        this.bank = in.readString();
        this.banktype = in.readString();
        this.black = in.readString();
        this.branch = in.readString();
        this.business = in.readString();
        this.buy = in.readString();
        this.capital = in.readString();
        this.career = in.readString();
        this.catid = in.readString();
        this.catids = in.readString();
        this.chat = in.readString();
        this.company = in.readString();
        this.credit = in.readString();
        this.department = in.readString();
        this.deposit = in.readString();
        this.domain = in.readString();
        this.edittime = in.readString();
        this.email = in.readString();
        this.fax = in.readString();
        this.filled = in.readString();
        this.fromtime = in.readString();
        this.gender = in.readString();
        this.groupid = in.readString();
        this.hits = in.readString();
        this.homepage = in.readString();
        this.icp = in.readString();
        this.introduce = in.readString();
        this.inviter = in.readString();
        this.isFocus = in.readInt();
        this.keyword = in.readString();
        this.level = in.readString();
        this.linkurl = in.readString();
        this.loginip = in.readString();
        this.logintime = in.readString();
        this.logintimes = in.readString();
        this.mail = in.readString();
        this.message = in.readString();
        this.mobile = in.readString();
        this.mode = in.readString();
        this.money = in.readString();
        this.msn = in.readString();
        this.note = in.readString();
        this.online = in.readString();
        this.passport = in.readString();
        this.postcode = in.readString();
        this.qq = in.readString();
        this.regcity = in.readString();
        this.regid = in.readString();
        this.regip = in.readString();
        this.regtime = in.readString();
        this.regunit = in.readString();
        this.regyear = in.readString();
        this.role = in.readString();
        this.sell = in.readString();
        this.send = in.readString();
        this.size = in.readString();
        this.skin = in.readString();
        this.skype = in.readString();
        this.sms = in.readString();
        this.sound = in.readString();
        this.styletime = in.readString();
        this.support = in.readString();
        this.telephone = in.readString();
        this.template = in.readString();
        this.thumb = in.readString();
        this.totime = in.readString();
        this.trade = in.readString();
        this.truename = in.readString();
        this.type = in.readString();
        this.userid = in.readString();
        this.username = in.readString();
        this.validated = in.readString();
        this.validator = in.readString();
        this.validtime = in.readString();
        this.vbank = in.readString();
        this.vcompany = in.readString();
        this.vemail = in.readString();
        this.vip = in.readInt();
        this.vipr = in.readInt();
        this.vipt = in.readInt();
        this.vmobile = in.readInt();
        this.vtrade = in.readInt();
        this.vtruename = in.readInt();
    }

    /**
     * Parcelable requires a public static final field named CREATOR, which the platform looks up
     * to rebuild instances of this class.
     */
    public static final Creator<FocusInfo> CREATOR = new Creator<FocusInfo>() {
        @Override
        public FocusInfo createFromParcel(Parcel source) {
            return new FocusInfo(source);
        }

        @Override
        public FocusInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length, which the platform fills when
            // unparcelling arrays of this type.
            return new FocusInfo[size];
        }
    };
}
