package com.lantatia.emulian.bean;

/**
 * 公告信息
 */

public class NoticeInfo {
    /**
     * Every field is a string except addtime (long) and isread (int). Numeric-looking values such
     * as listorder and hits stay strings.
     */
    public String itemid;//标识
    public String typeid;//分类id
    public String typename;//分类名称
    public String level;//级别
    public String fromtime;//开始时间
    public String totime;//结束时间
    public String title;//标题
    public String style;//样式
    public String template;//模板
    public String islink;//是否转向
    public String linkurl;//转向地址
    public String listorder;//排序
    public String hits;//点击
    public String editor;//编辑
    public String edittime;//编辑时间
    public String areaid;//分站id
    public long addtime;//添加时间
    public int isread;
}
