/*
 * List item model for one business entry. It has nested type, location and image types, and all of
 * it is Serializable so a list item can be passed whole. The counters are kept as strings.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商机-列表项
 */
public class BOInfo implements Serializable {
    public String add_time;
    public String time;
    public String title;
    public String show_type;
    public String read;
    public String like;
    public String form_id;
    public String form_collection;
    public TypeBean type;
    public int user_id;
    public List<LocationBean> location;
    public List<ImgBean> img;

    /**
     * The nested classes are non-static, so each needs an enclosing BOInfo. Serializing one also
     * writes its outer object.
     */
    public class TypeBean implements Serializable{
        public String name;
        public String mark;
    }

    public class LocationBean implements Serializable{
        public String name;
        public String mark;
    }

    public class ImgBean implements Serializable{
        public String key;
        public String url;
        public int pid;
        public int uid;
        public String status;
        /**
         * The match percent is an int here, unlike the float in BODetailInfo.ImgBean.
         */
        public int percent;
    }

}
