/*
 * Member profile held as plain public fields, together with string keys for editable profile items
 * and a few helpers that turn stored markers into booleans. Most values, including ids and
 * verification flags, are kept as strings; userid, gender, regid and isRelation are ints. Each
 * helper reads only the field it names, so it can be called on a partly filled instance.
 */
package com.lantatia.emulian.bean;

import android.text.TextUtils;

public class User {
    /**
     * Known credit types. creditType is a plain string, and nothing here restricts it to these
     * two.
     */
    public static final String CREDIT_TYPE_LJL = "LJL";
    public static final String CREDIT_TYPE_XM = "XM";

    /**
     * Keys whose text equals the lower-case field name, for example NICKNAME is "nickname".
     * Nothing in this class uses them to read fields.
     */
    public static final String AVATAR = "avatar";
    public static final String PASSWORD = "password";
    public static final String NICKNAME = "nickname";
    public static final String MOBILE = "mobile";
    public static final String EMAIL = "email";
    public static final String COMPANY = "company";
    public static final String GENDER = "gender";
    public static final String THUMB = "thumb";
    public static final String QQ = "qq";
    public static final String TRUENAME = "truename";
    /**
     * 公司类型
     */
    public static final String COMPANY_TYPE = "type";
    public static final String COMPANY_MODE = "mode";
    public static final String COMPANY_FAX = "fax";
    public static final String COMPANY_ADDRESS = "address";
    public static final String COMPANY_BUSINESS = "business";
    public static final String COMPANY_REG_YEAR = "regyear";
    public static final String COMPANY_INTRODUCTION = "introduce";
    /**
     * 固定电话
     */
    public static final String COMPANY_TELEPHONE = "telephone";
    /**
     * 用户id
     */
    public int userid;
    /**
     * 用户名
     */
    public String username;
    public String account;
    public String password;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 用户型号，个人1，公司2，商业3
     */
    public String role;
    /**
     * 分组
     */
    public String groupid;
    /**
     * 访问id
     */
    public String aid;
    /**
     * 头像
     */
    public String avatar;
    /**
     * thumb is separate from avatar, and no method here links the two.
     */
    public String thumb;

    // 交易总额
    public String trade;

    // 交易信誉
    public String credit;
    // 信誉类型
    public String creditType;
    // 交易信息
    public String support;
    // 收款
    public String send;
    // 付款
    public String buy;
    // 销售
    public String sell;

    /**
     * 性别
     */
    public int gender;
    public String department;
    public String career;
    /**
     * 邮箱
     */
    public String email;
    /**
     * mail is held apart from email, and no helper here reads either one.
     */
    public String mail;
    public String message;
    public String qq;
    public String msn;
    public String skype;
    public String weChat;
    /**
     * 电话
     */
    public String telephone;
    /**
     * 手机号码
     */
    public String mobile;
    public String fax;
    public String sms;

    /**
     * 地址
     */
    public String areaid;
    public String address;
    public String postcode;

    public String keyword;
    // 会员绑定银行卡
    public String bank;
    public String banktype;
    public String ali;  // 会员绑定支付宝
    public String vbank; //会员银行账号认证 1：已认证  0：未认证

    /**
     * 公司名称
     */
    public String company;
    public String business;
    public String mode;
    public String introduce;

    public String linkurl;//推广地址

    public String truename;
    public String chat;
    public String homepage;
    public String catids;
    // 经营分类
    public String level;
    public String auth;

    public int regid;
    public String catid;
    public String styletime;
    // 注册日期
    public String regtime;
    public String regyear;
    public String regcity;
    public String regip;
    public String regunit;
    public String passport;
    public String edittime;
    public String validated;
    public String filled;
    public String type;

    // 登录日期
    public String logintime;
    public String loginip;
    public String logintimes;
    public String fromtime;
    // 周期
    public String totime;
    public String validtime;
    //会员状态,1：正常；2：游客；3：已注销；4：待验证。　
    public String vip;
    public String online;
    public String inviter;

    // 余额
    public String deposit;
    public String sound;
    public String size;

    public String skin;
    public String template;
    public String mb_token;
    /**
     * 是否电话认证
     */
    public String vmobile;
    public String vemail;
    public String vtrade;
    public String vcompany;
    public String vtruename;
    public String vipt;
    public String vipr;

    public String domain;

    public String validator;
    public String hits;
    public String note;
    public String black;
    public String admin;
    public String authtime;
    public String authvalue;

    public String branch;
    /**
     * 注册资本
     */
    public String capital;

    public String icp;

    public int isRelation; // 判断是否关联微信 0 表示没有关联 1 表示关联

    /**
     * True whenever qq holds any non-empty text; both null and "" count as unbound.
     */
    public boolean isBindQQ() {
        return !TextUtils.isEmpty(this.qq);
    }

    /**
     * Reads isRelation, not the weChat string, so only the value 1 counts as bound.
     */
    public boolean isBindWeChat() {
        return this.isRelation == 1;
    }

    /**
     * TextUtils.isEmpty guards against null before equals is called. Only the exact string "1"
     * gives true, so "0", "" or " 1" all give false.
     */
    public boolean isTrueName() {
        return !TextUtils.isEmpty(vtruename) && vtruename.equals("1");
    }


    /**
     * Same rule as isTrueName, applied to vcompany.
     */
    public boolean isVCompany() {
        return !TextUtils.isEmpty(vcompany) && vcompany.equals("1");
    }

    /**
     * Same rule, applied to vbank. Because vbank is a String here, 1 must arrive as the text "1".
     */
    public boolean isVbank() {
        return !TextUtils.isEmpty(vbank) && vbank.equals("1");
    }
}
