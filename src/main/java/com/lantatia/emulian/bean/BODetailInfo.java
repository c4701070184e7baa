/*
 * Detail model for one business item. It holds text, counters, type, locations, images, image
 * annotation, share data and the publisher. Nested types describe images, locations, type and
 * share info. All are Serializable so the whole graph can be passed in one object.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商情-商情详情
 */
public class BODetailInfo implements Serializable {
    public String notice;
    public String title;
    public String content;
    public String read;//阅读数
    public String like;//点赞数
    public String time;
    public TypeBean type;
    /**
     * These two flags are ints rather than booleans, so callers compare them with numbers.
     */
    public int is_like;//是否点赞过
    public int is_collection;//是否收藏过
    public String phone;
    public List<LocationBean> location;
    public List<ImgBean> img;
    public String show_type;
    public String img_mark_type;//图片类型
    public String img_mark_content;//图片说明文字内容
    public ShareInfo share_info;

    public String user_thumb;
    public String user_name;
    public int user_id;


    /**
     * A non-static inner class, so each instance needs an enclosing BODetailInfo. Serializing an
     * instance also writes that outer object.
     */
    public class ImgBean extends PicInfo implements Serializable {
        public String key; //key
        public int width; //宽
        public int height; //高
        public String status;
        /**
         * Held as a float here, while BOInfo.ImgBean keeps its percent as an int.
         */
        public float percent; //图片匹配度
        public int uid; //用户id
        public String mark_content;//图片说明文字
        public String mark_type;

        /**
         * Builds the picture from a local file path and the canDelete flag handled by PicInfo. The
         * key, size and annotation fields stay unset until assigned.
         */
        public ImgBean(String filePath, boolean canDelete) {
            super(filePath, canDelete);
        }
    }

    public class LocationBean implements Serializable{
        public String name;
        public String mark;
    }

    public class TypeBean implements Serializable{
        public String name;
        public String mark;
    }

    /**
     * The link and image fields are passed along as strings, with no check on their format.
     */
    public class ShareInfo implements Serializable{
        public String title;
        public String content;
        public String link;//分享连接
        public String image;//分享图标
    }
}
