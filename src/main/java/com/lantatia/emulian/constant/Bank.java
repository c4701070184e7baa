/*
 * Enumerates banks, each with a display name, a code, a numeric id and an icon drawable resource.
 * Constants built with the three-argument constructor get the generic bank-card icon, and only
 * BANKNAME uses that constructor. parse and isValid find a constant by its enum name, not by its
 * code field.
 */
package com.lantatia.emulian.constant;

import com.lantatia.emulian.R;

/**
 * 银行
 *
 */
public enum Bank {

    /**
     * BANKNAME has no bank-specific icon and so falls back to icon_bank_card; ids run from 4000
     * here to 4018 for BSB, one per constant.
     */
    BANKNAME("银行名称", "BANKNAME", 4000),
    ICBC("中国工商银行", "ICBC", 4001, R.drawable.icon_bank_gs),
    ABC("中国农业银行", "ABC", 4002, R.drawable.icon_bank_ny),
    CCB("中国建设银行", "CCB", 4003, R.drawable.icon_bank_js),
    BOC("中国银行", "BOC", 4004, R.drawable.icon_bank_zg),
    BCOM("中国交通银行", "BCOM", 4005, R.drawable.icon_bank_jt),
    CIB("兴业银行", "CIB", 4006, R.drawable.icon_bank_xy),
    CITIC("中信银行", "CITIC", 4007, R.drawable.icon_bank_zx),
    CEB("中国光大银行", "CEB", 4008, R.drawable.icon_bank_gd),
    PAB("平安银行", "PAB", 4009, R.drawable.icon_bank_pa),
    PSBC("中国邮政储蓄银行", "PSBC", 4010, R.drawable.icon_bank_yz),
    SHB("上海银行", "SHB", 4011, R.drawable.icon_bank_sh),
    SPDB("浦东发展银行", "SPDB", 4012, R.drawable.icon_bank_pd),
    CMBC("中国民生银行", "CMBC", 4013, R.drawable.icon_bank_ms),
    CMB("招商银行", "CMB", 4014, R.drawable.icon_bank_zs),
    GDB("广发银行", "GDB", 4015, R.drawable.icon_bank_gf),
    HXB("华夏银行", "HXB", 4016, R.drawable.icon_bank_hx),
    H3CB("内蒙古银行", "H3CB", 4017, R.drawable.icon_bank_nmg),
    BSB("包商银行", "BSB", 4018, R.drawable.icon_bank_bs);
    private String name;
    private String code;
    private int id;
    private int iconRes;

    Bank(String name, String code, int id) {
        this(name, code, id, R.drawable.icon_bank_card);
    }

    Bank(String name, String code, int id, int iconRes) {
        this.name = name;
        this.code = code;
        this.id = id;
        this.iconRes = iconRes;
    }

    /**
     * Upper-cases before valueOf, so parse("icbc") returns ICBC; an unknown name throws
     * IllegalArgumentException and a null argument throws NullPointerException.
     */
    public static Bank parse(String code) {
        return Bank.valueOf(code.toUpperCase());
    }

    /**
     * Reports whether str names a constant, ignoring case, by catching the
     * IllegalArgumentException that valueOf throws; it does not use the instance it is called on,
     * and a null str still throws NullPointerException.
     */
    public boolean isValid(String str) {
        boolean valid = true;
        try {
            Bank.valueOf(str.toUpperCase());
        } catch (IllegalArgumentException e) {
            valid = false;
        }
        return valid;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    /**
     * Setters mutate the shared constant; changing code does not change what parse or isValid
     * accept, since both match the constant name.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setId(int id) {
        this.id = id;
    }
}
