/*
 * Holds numeric codes and string names for four courier services, and nameOf maps a code to its
 * name.
 */
package com.lantatia.emulian.constant;

/**
 *
 * 快递公司编号与名称
 */
public class ExpressCompany {
    public static final int SHUNFENG_CODE = 13;
    public static final int ZHAIJISONG_CODE = 14;
    public static final int YUANTONG_CODE = 15;
    public static final int SHENTONG_CODE = 20;
    public static final String SHENTONG_NAME = "shentong";
    public static final String SHUNFENG_NAME = "shunfeng";
    public static final String ZHAIJISONG_NAME = "zhaijisong";
    public static final String YUANTONG_NAME = "yuantong";
    /**
     * The codes are not contiguous, so a switch is used: nameOf(20) gives "shentong", while
     * nameOf(16) or any other unlisted code matches no case and returns an empty string.
     */
    public static String nameOf(int code) {
        String ret = "";
        switch (code) {
            case SHUNFENG_CODE:
                ret = SHUNFENG_NAME;
                break;
            case ZHAIJISONG_CODE:
                ret = ZHAIJISONG_NAME;
                break;
            case YUANTONG_CODE:
                ret = YUANTONG_NAME;
                break;
            case SHENTONG_CODE:
                ret = SHENTONG_NAME;
                break;
        }
        return ret;
    }
}
