/*
 * URL handed over from another page, with flags for userId, going back and a titled menu.
 */
package com.lantatia.emulian.bean;

/**
 * <p>
 * Description: 其它页面传过来的url数据模型
 */
public class UrlInfo {
    public String appUrl;
    public boolean isNeedUserId = false;// 是否需要携带userId
    public boolean goBack;
    public boolean isUrlMenu;
    public String menuTitle;// url的标题
}
