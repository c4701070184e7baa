/*
 * Stores gender codes 1 and 2; labelOf returns the matching label, or an empty string for any
 * other value, including 0.
 */
package com.lantatia.emulian.constant;

/**
 * 性别
 */
public class Gender {
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    public static String labelOf(int gender) {
        String ret = "";
        if (gender == MALE) {
            ret = "男";
        } else if(gender == FEMALE){
            ret = "女";
        }
        return ret;
    }
}
