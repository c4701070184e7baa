/*
 * The buyer's profile on a supply-demand detail page. Its verification flags are held as ints.
 */
package com.lantatia.emulian.bean;

/**
 * 供求详情的买家用户信息
 */

public class BuyerInfo {
    public int userId;
    public String username;
    public String trueName;
    public String company;
    public String thumb;    // 头像
    public String mobile;
    public int gender;
    /**
     * These three flags are ints, so callers compare them with numbers rather than testing a
     * boolean.
     */
    public int vTrueName;   // 是否通过实名认证
    public int vCompany;    // 是否通过企业认证
    public int vBank;       // 是否通过银行认证
}
