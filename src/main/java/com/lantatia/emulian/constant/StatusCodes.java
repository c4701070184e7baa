/*
 * Groups int constants with no methods. Four of the CAT_ID_ values have four digits, while
 * CAT_ID_EUCALYPTUS and every CODE_ value have six. Each CODE_ name spells out its own value.
 */
package com.lantatia.emulian.constant;

/**
 * 错误代码
 *
 */
public class StatusCodes {
    public static final int CAT_ID_CRUDE = 1820;
    public static final int CAT_ID_TIMBER = 1830;
    public static final int CAT_ID_MANMADE = 1880;
    public static final int CAT_ID_LANDSCAPE = 1890;
    public static final int CODE_182016 = 182016;
    public static final int CAT_ID_EUCALYPTUS = 188011;
    public static final int CODE_188009 = 188009;
    public static final int CODE_183001 = 183001;
    public static final int CODE_183002 = 183002;
    public static final int CODE_183005 = 183005;
    public static final int CODE_183006 = 183006;
    public static final int CODE_188002 = 188002;
    public static final int CODE_188003 = 188003;
    public static final int CODE_188010 = 188010;
    public static final int CODE_183003 = 183003;
}
