/*
 * Groups contacts under one name; lst holds that group's ServiceContactInfo entries.
 */
package com.lantatia.emulian.bean;

import java.util.List;

/**
 * <p>
 * Description: 服务客户人员/联系人分组数据模型类
 */
public class ServiceContactGroupInfo {
    public String name;
    public List<ServiceContactInfo> lst;

}
