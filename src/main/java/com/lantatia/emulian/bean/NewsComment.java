/*
 * Holds one comment on a news post and passes it between Android components as a Parcelable, with
 * private fields behind plain getters and setters. writeToParcel and the Parcel constructor handle
 * the same seven fields in the same order, two ints and then five strings.
 */
package com.lantatia.emulian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻评论实体类
 */

public class NewsComment implements Parcelable {

    public static String ID_POST = "_id_post";

    public static final String TAG = "NewsComment";

    /**
     * Must match the protected constructor call for call; swapping two writeString calls would
     * compile and run but swap those two values after unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id_comment);
        dest.writeInt(this.id_post);
        dest.writeString(this.name);
        dest.writeString(this.add_date);
        dest.writeString(this.comment);
        dest.writeString(this.mail);
        dest.writeString(this.ip);
    }

    /**
     * Leaves both ids at 0 and all strings null until the setters run.
     */
    public NewsComment() {
    }

    protected NewsComment(Parcel in) {
        this.id_comment = in.readInt();
        this.id_post = in.readInt();
        this.name = in.readString();
        this.add_date = in.readString();
        this.comment = in.readString();
        this.mail = in.readString();
        this.ip = in.readString();
    }

    /**
     * Android finds this static field to rebuild instances; createFromParcel delegates to the
     * protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<NewsComment> CREATOR = new Parcelable.Creator<NewsComment>() {
        public NewsComment createFromParcel(Parcel source) {
            return new NewsComment(source);
        }

        public NewsComment[] newArray(int size) {
            return new NewsComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared after the methods that use them, which Java allows for fields.
     */
    private int id_comment;
    private int id_post;
    private String name;
    private String add_date;
    private String comment;
    private String mail;
    private String ip;

    public String getAdd_date() {
        return add_date;
    }

    public String getComment() {
        return comment;
    }

    public int getId_comment() {
        return id_comment;
    }

    public int getId_post() {
        return id_post;
    }

    public String getIp() {
        return ip;
    }

    public String getMail() {
        return mail;
    }

    public String getName() {
        return name;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setId_comment(int id_comment) {
        this.id_comment = id_comment;
    }

    public void setId_post(int id_post) {
        this.id_post = id_post;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setName(String name) {
        this.name = name;
    }
}
