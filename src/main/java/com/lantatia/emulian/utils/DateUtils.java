/*
 * Formats millisecond timestamps and second counts as text, with several method names leading to
 * the same few implementations. Timestamp formatting goes through format, which builds a fresh
 * SimpleDateFormat with the China locale and the device's default time zone. Second counts go
 * through formatSeconds or formatDuration.
 */
package com.lantatia.emulian.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。时间参数都是毫秒时间戳，秒数参数都是倒计时/时长的秒数。
 */
public class DateUtils {

    private static final String DEFAULT_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 按 pattern 格式化毫秒时间戳，如 format(t, "yyyy-MM-dd") 为 "2024-05-01"
     */
    public static String format(long millis, String pattern) {
        // Creating a formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * "yyyy-MM-dd HH:mm"
     */
    public static String formatTime(long millis) {
        return format(millis, DEFAULT_TIME_PATTERN);
    }

    /**
     * "yyyy-MM-dd HH:mm"
     */
    public static String formatDateTime(long millis) {
        return format(millis, DEFAULT_TIME_PATTERN);
    }

    public static String formatNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /**
     * 把按 pattern 写的日期转回毫秒时间戳的文本，是 formatDate 的反向；解析不了时返回原文
     */
    public static String convertDate(String date, String pattern) {
        try {
            // Parsing uses the default time zone, so the same text gives different millis on
            // devices set to other zones.
            Date parsed = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
            return String.valueOf(parsed.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 倒计时秒数显示为 "HH:mm:ss"，如 3725 为 "01:02:05"；负数按 0
     */
    public static String formatSeconds(int seconds) {
        int s = Math.max(seconds, 0);
        // For 3725 seconds: 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes, 5 seconds. Hours are not
        // capped at 24, so 90000 becomes "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    public static String formatCountDown(int seconds) {
        return formatSeconds(seconds);
    }

    public static String formatCountdown(int seconds) {
        return formatSeconds(seconds);
    }

    /**
     * 较长的剩余时长，如 604799 秒为 "6天23小时59分"；不足一天时省去天；负数按 0
     */
    public static String formatDuration(int seconds) {
        int s = Math.max(seconds, 0);
        int days = s / 86400;
        int hours = s % 86400 / 3600;
        int minutes = s % 3600 / 60;
        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("天");
        }
        // Seconds are dropped and the numbers are not zero-padded, so 3661 gives "1小时1分".
        builder.append(hours).append("小时").append(minutes).append("分");
        return builder.toString();
    }
}
