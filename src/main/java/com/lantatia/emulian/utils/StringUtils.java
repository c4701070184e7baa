/*
 * Static string checks and helpers: precompiled regex checks for mainland mobile numbers, email,
 * digits and nicknames, int parsing with a fallback, phone masking, regex extraction, and telling
 * video URLs from image URLs. isMobileNumber, isValidPhone and isPhoneNumber return isMobile's
 * result. Each method checks the string it tests for null before using it.
 */
package com.lantatia.emulian.utils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串判断与校验
 */
public class StringUtils {

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * \d matches only ASCII 0-9 here, so "-1" and "1.5" fail.
     */
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    /**
     * 昵称：2 到 16 位汉字、字母、数字或下划线
     */
    private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,16}$");
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mov", ".avi", ".flv", ".mkv", ".wmv", ".m3u8"};

    /**
     * null 或长度为 0 时为 true（空格不算空）
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isMobile(String phone) {
        // The number is not trimmed, so " 13812345678" and "+8613812345678" fail.
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isMobileNumber(String phone) {
        return isMobile(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isMobile(phone);
    }

    public static boolean isPhoneNumber(String phone) {
        return isMobile(phone);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValidNickname(String nickname) {
        // Length counts chars, so "张三" passes at two while a single character fails.
        return nickname != null && NICKNAME.matcher(nickname).matches();
    }

    /**
     * 只含数字（不含小数点和负号）且不为空
     */
    public static boolean isNumeric(String str) {
        return str != null && DIGITS.matcher(str).matches();
    }

    /**
     * 解析失败时返回 defaultValue
     */
    public static int toInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // The value is trimmed, so " 42 " gives 42; an out-of-range value such as "3000000000"
            // throws and returns defaultValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 手机号中间四位换成 *：13812345678 为 138****5678；不足 11 位原样返回
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Only the length is checked, so a longer string keeps everything from index 7:
        // "123456789012" gives "123****89012".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * text 中所有匹配 regex 的片段，按出现顺序
     */
    public static ArrayList<String> findMatches(String text, String regex) {
        ArrayList<String> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        // The regex is compiled on every call, and an invalid pattern throws
        // PatternSyntaxException.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            // Empty matches are dropped: "\\d*" on "a1" finds "", "1" and "", and only "1" is
            // kept.
            if (matcher.group().length() > 0) {
                result.add(matcher.group());
            }
        }
        return result;
    }

    /**
     * 视频地址：路径（去掉 ? 后的参数）以常见视频扩展名结尾，或含 ".mp4"
     */
    public static boolean isVideoUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        // Locale.US keeps lower-casing independent of the device language, so ".MP4" always
        // matches.
        String lower = url.toLowerCase(Locale.US);
        // ".mp4" counts even inside the query, so "x.jpg?f=a.mp4" is a video.
        if (lower.contains(".mp4")) {
            return true;
        }
        int query = lower.indexOf('?');
        // Removing the query lets "clip.mov?t=1" end in ".mov".
        String path = query >= 0 ? lower.substring(0, query) : lower;
        for (String suffix : VIDEO_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 非空且不是视频地址的文件地址都当作图片
     */
    public static boolean isImageUrl(String url) {
        // Any non-empty URL that is not a video, even "readme.txt", counts as an image.
        return !isEmpty(url) && !isVideoUrl(url);
    }
}
