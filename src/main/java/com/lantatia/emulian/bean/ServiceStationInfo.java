package com.lantatia.emulian.bean;

/**
 * <p>
 * Description: 查询服务点数据类型
 */
public class ServiceStationInfo {
    public String wpaUserNum; // 新增虚拟用户编号
    /**
     * Defaults to 0 when not set, while the String fields stay null.
     */
    public int sStationId; // 新增虚拟用户所属服务点id
    public String sStationName; // 新增虚拟用户所属服务点名称
}
