/*
 * List item for the user's saved items, with nested type, location and image types. Everything is
 * Serializable.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 我的收藏 -- 列表项
 */
public class BOMyCollectInfo implements Serializable{
    public String show_type;
    public String title;
    public String time;
    public String read;
    public String like;
    public String form_id;//商机formId
    public String form_collection;//商机收藏ID
    public TypeBean type;
    public List<LocationBean> location;
    public List<ImgBean> img;

    /**
     * TypeBean is static, so it can be created without an enclosing object. LocationBean and
     * ImgBean below are inner classes that need one.
     */
    public static class TypeBean implements Serializable {
        public String name;
        public String mark;
    }

    public class LocationBean implements Serializable {
        public String mark;
        public String name;
    }

    /**
     * Serializing an ImgBean also writes its enclosing BOMyCollectInfo.
     */
    public class ImgBean implements Serializable {
        public String key;
        public String url;
        public int percent;
        public int pid;
        public int uid;
        public String status;
    }
}
