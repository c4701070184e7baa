package com.lantatia.emulian.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字字符串的计算（BigDecimal，避免 double 误差）
 */
public class NumberUtils {

    /**
     * 解析失败（空串、非数字）时为 0
     */
    public static double toDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * a 小于、等于、大于 b 时分别为 -1、0、1
     */
    public static int compare(String a, String b) {
        // compareTo ignores scale, so "1.0" and "1" compare as equal (0).
        return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
    }

    public static double subtract(String a, String b) {
        // The difference is exact and is rounded only once, when it is turned into a double.
        return new BigDecimal(a.trim()).subtract(new BigDecimal(b.trim())).doubleValue();
    }

    /**
     * 乘积的普通写法，去掉末尾的 0："100" × "0.05" 为 "5"
     */
    public static String multiply(String a, String b) {
        BigDecimal result = new BigDecimal(a.trim()).multiply(new BigDecimal(b.trim()));
        // A zero product goes straight to "0", so a zero with a scale such as "0.00" never reaches
        // stripTrailingZeros.
        return result.signum() == 0 ? "0" : result.stripTrailingZeros().toPlainString();
    }

    /**
     * a ÷ b，保留 scale 位小数，四舍五入："3" ÷ "100"（4 位）为 "0.0300"
     */
    public static String divide(String a, String b, int scale) {
        // A divisor of zero throws ArithmeticException; HALF_UP gives "2" ÷ "3" at scale 2 as
        // "0.67".
        return new BigDecimal(a.trim()).divide(new BigDecimal(b.trim()), scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 小数比例显示成百分数："0.05" 为 "5%"，"0.0325" 为 "3.25%"；非数字原样返回
     */
    public static String format(String rate) {
        if (rate == null || rate.trim().isEmpty()) {
            return "";
        }
        try {
            // Multiplying by 100 moves the point two places: 0.0325 × 100 is 3.2500, and stripping
            // zeros gives "3.25".
            BigDecimal percent = new BigDecimal(rate.trim()).multiply(new BigDecimal(100));
            String text = percent.signum() == 0 ? "0" : percent.stripTrailingZeros().toPlainString();
            return text + "%";
        } catch (NumberFormatException e) {
            return rate;
        }
    }
}
