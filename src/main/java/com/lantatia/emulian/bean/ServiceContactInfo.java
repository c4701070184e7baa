package com.lantatia.emulian.bean;

/**
 * <p>
 * Description: 服务联系人数据类型
 */
public class ServiceContactInfo {

    /**
     * Plain data holder. Every field is a String and stays null until set.
     */
    public String name; // 姓名
    public String telephone; // 电话号码
    public String groupName; // 分组名称
}
