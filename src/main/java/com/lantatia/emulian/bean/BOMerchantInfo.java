package com.lantatia.emulian.bean;

import java.util.List;

/**
 * 商机 -- 个人中心 商机 -->成熟商户 -->列表 -->列表项数据模型
 */
public class BOMerchantInfo {
    /**
     * toFold starts false for every new item.
     */
    public boolean toFold; //是否折叠
    public String form_id;//商机ID
    public String user_phone;//用户手机号
    public String title;//商户的名称
    public String address;//商户地址
    public String special_address;
    public String phone;//商户联系电话
    public String introduction;//商户简介
    public double latitude;//纬度
    public double longitude;//经度
    public String form_collection;//收藏ID
    public Type type;
    public List<LocationBean> location;

    /**
     * These are inner classes. Type uses value where the other beans use mark.
     */
    public class Type {
        public String name;
        public String value;
    }

    public class LocationBean {
        public String name;
        public String mark;
    }
}
