/*
 * Five string constants, one per login source, with no methods or validation.
 */
package com.lantatia.emulian.constant;

/**
 * 登陆账户名称
 */
public class LoginType {
    public static final String LOGIN_LOCAL = "local";
    public static final String LOGIN_MOBILE = "mobile";
    public static final String LOGIN_QQ = "qq";
    public static final String LOGIN_SINA = "sina";
    public static final String LOGIN_WEIXIN = "weixin";
}
