/*
 * Formats numbers for display and does decimal arithmetic on doubles through BigDecimal. The
 * shared formatters give one or two fixed fractional digits with at least one integer digit.
 * formatDecimal and setFormattedText keep a value's own digits when it already has more than two
 * decimals and pad it to two otherwise. add, subtract, multiply and divide build each BigDecimal
 * from Double.toString, so 0.1 + 0.2 is computed as exactly 0.3 before converting back to double.
 */
package com.lantatia.emulian.utils;

import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalUtil {
    /**
     * DecimalFormat is not synchronized, so these shared instances must be used from one thread at
     * a time.
     */
    public static DecimalFormat twoDecimalFormat = new DecimalFormat("#####0.00");
    public static DecimalFormat oneDecimalFormat = new DecimalFormat("#####0.0");

    public static String formatOneDecimal(double value) {
        return oneDecimalFormat.format(value);
    }

    public static String formatTwoDecimal(double value) {
        return twoDecimalFormat.format(value);
    }

    /**
     * 评分显示：一位小数，如 4.5 → "4.5"、5 → "5.0"
     */
    public static String format(float score) {
        return formatOneDecimal(score);
    }

    public static String formatDecimal(double value) {
        // For example "3.14159" has fraction "14159", longer than two digits, so it is returned as
        // is. "3.5" has fraction "5", so it becomes "3.50". "1.0E10" splits into "0E10" and is
        // also returned unchanged.
        if (String.valueOf(value).contains(".")) {
            String[] valueStr = String.valueOf(value).split("\\.");
            if (valueStr[1].length() > 2) {
                return String.valueOf(value);
            } else {
                return formatTwoDecimal(value);
            }
        } else {
            return formatTwoDecimal(value);
        }
    }

    public static void setFormattedText(double value, TextView textView) {
        // Sets no text when the string has no dot, for example NaN or Infinity, leaving the view
        // as it was.
        if (String.valueOf(value).contains(".")) {
            String[] valueStr = String.valueOf(value).split("\\.");
            if (valueStr[1].length() > 2) {
                textView.setText(String.valueOf(value));
            } else {
                textView.setText(formatTwoDecimal(value));
            }
        }
    }

    public static double round(double value, int decimals, int roundingMode) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 is really slightly below
        // it and rounds HALF_UP to 2.67 at two decimals; roundingMode takes the int
        // BigDecimal.ROUND_* constants.
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(decimals, roundingMode);
        return bigDecimal.doubleValue();
    }

    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double subtract(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static double multiply(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public static double divide(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // scale is the number of decimals kept, rounded half up, e.g. divide(10, 3, 2) gives 3.33;
        // a v2 of zero throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
