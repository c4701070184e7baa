/*
 * Does money arithmetic and formatting on amounts in fen and yuan, using BigDecimal on long or
 * numeric-string input, and shows or masks an amount in a TextView with a matching eye icon.
 * Conversions from fen divide by 100 at scale 2 with HALF_UP rounding. Display formatting uses
 * NumberFormat or DecimalFormat with thousands grouping. The methods after subtractAmounts mostly
 * forward to earlier ones. Non-numeric strings throw NumberFormatException except in
 * formatAmount(String), which returns them as given; only formatAmount(String) and formatPrice
 * turn null or blank into "0.00".
 */
package com.lantatia.emulian.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * <p>
 * 价格相关
 * </p>
 */
@SuppressWarnings("unused")
public class MoneyUtils {

    /**
     * 2个long相加
     */
    public static long addCents(long a, long b) {

        BigDecimal big_a = new BigDecimal(a);
        BigDecimal big_b = new BigDecimal(b);
        // Wraps on overflow exactly like a + b, since longValue keeps only the low 64 bits.
        return big_a.add(big_b).longValue();
    }

    public static String addAmounts(String a, String b) {
        return new BigDecimal(a).add(new BigDecimal(b)).toString();
    }

    public static int compareAmounts(String a, String b) {
        return new BigDecimal(a).compareTo(new BigDecimal(b));
    }

    /**
     * long类型数值转换成元
     */
    public static String centsToYuan(long cents) {
        // Scale 2 always gives two decimals: 12345 gives "123.45", 100 gives "1.00" and -5 gives
        // "-0.05".
        return new BigDecimal(cents).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toString();
    }

    public static String fenToYuan(String fen) {
        BigDecimal big_a = new BigDecimal(fen);
        BigDecimal big_b = new BigDecimal(100);
        return big_a.divide(big_b, 2, RoundingMode.HALF_UP).toString();
    }

    /**
     * 2个price相除
     *
     * @param n 保留的小数位数，四舍五入
     */
    public static String divideAmounts(String a, String b, int n) {
        return new BigDecimal(a).divide(new BigDecimal(b), n, RoundingMode.HALF_UP).toString();
    }

    public static double yuanToDouble(String yuan) {
        // Divides by 100, so "12345" gives 123.45.
        return new BigDecimal(yuan).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * long类型数值转换成元
     */
    public static long centsToYuanLong(long cents) {
        // longValue drops the fraction toward zero: 12399 gives 123 and -150 gives -1.
        return new BigDecimal(cents).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).longValue();
    }

    /**
     * string类型数值转换成元
     */
    public static long yuanToLong(String price) {
        return new BigDecimal(price).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).longValue();
    }

    /**
     * long类型数值转换成元（保留两位小数）
     */
    public static String formatCentsAsYuan(long cents) {
        return new BigDecimal(cents).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toString();
    }

    public static String formatCurrencyFromCents(long cents) {
        /**是否小于0 格式化*/
        if (cents < 0) {
            // The sign is removed and the amount formatted with grouping. Both the full-width and
            // half-width yuan signs are stripped and "-" is prefixed by hand, so -123456 gives
            // "-1,234.56".
            double price = Double.parseDouble(formatCentsAsYuan(-1 * cents));
            return "-" + NumberFormat.getCurrencyInstance(Locale.CHINA).format(price).replace("\uffe5", "").replace("\u00a5", "");
        } else {
            double price = Double.parseDouble(formatCentsAsYuan(cents));
            return NumberFormat.getCurrencyInstance(Locale.CHINA).format(price).replace("\uffe5", "").replace("\u00a5", "");
        }

    }

    public static String formatCurrencyFromYuan(String yuan) {
        // The string goes through yuanToDouble and so is divided by 100: "12345" gives "123.45".
        double d = yuanToDouble(yuan);
        /**是否小于0 格式化*/
        if (d < 0) {
            return "-" + NumberFormat.getCurrencyInstance(Locale.CHINA).format(d * (-1)).replace("\uffe5", "").replace("\u00a5", "");
        } else {
            return NumberFormat.getCurrencyInstance(Locale.CHINA).format(d).replace("\uffe5", "").replace("\u00a5", "");
        }
    }

    public static long yuanToCents(String yuan) {
        // longValue truncates after the multiply: "1.239" gives 123.
        return new BigDecimal(yuan).multiply(new BigDecimal(100)).longValue();
    }

    /**
     * 计算两个字符串数的乘积
     */
    public static String multiplyAmountsPlain(String a, String b) {
        // stripTrailingZeros with toPlainString gives "3" for "1.50" times "2", and never an
        // exponent form, while multiplyAmounts keeps "3.00".
        return new BigDecimal(a).multiply(new BigDecimal(b)).stripTrailingZeros().toPlainString();
    }

    public static String multiplyAmounts(String a, String b) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).toString();
    }

    public static String formatFenWithSeparators(String value) {
        // Only "0" is special-cased. The last two characters become the fraction, so "123456"
        // gives "1,234.56", while a one- or two-character value throws.
        if (!value.equals("0")) {
            String value1 = value.substring(0, value.length() - 2);// 小数点前的数
            String value2 = value.substring(value.length() - 2, value.length());// 小数点后的数
            return NumberFormat.getInstance(Locale.CHINA).format(Double.parseDouble(value1)) + "." + value2;
        } else {
            return "0.00";
        }
    }

    /**
     * 将小数转换成百分比形式
     */
    public static String formatPercent(String value) {
        BigDecimal b = new BigDecimal(value);
        // Uses the default locale with at most two decimals: "0.1234" gives "12.34%" and "0.5"
        // gives "50%".
        NumberFormat percent = NumberFormat.getPercentInstance();
        percent.setMaximumFractionDigits(2); // 百分比小数点后的位数
        double value2 = b.doubleValue();
        return percent.format(value2);
    }

    public static void setAmountVisibility(Context context, String originAmount, TextView tvAmount, boolean visibility, ImageView imageView) {
        String resultAmount = "";
        if (visibility) {
            resultAmount = originAmount;
        } else {
            // A hidden amount shows the hide_star string, and the icon is set to match the state.
            resultAmount = context.getString(R.string.hide_star);
        }
        tvAmount.setText(resultAmount);

        imageView.setImageResource(visibility ? R.drawable.eye_display : R.drawable.eye_hide);
    }

    public static double subtractToDouble(String a, String b) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).doubleValue();
    }

    public static String subtractAmounts(String a, String b) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).toString();
    }

    /**
     * 分转元（两位小数），12345 为 "123.45"
     */
    public static String convertAmount(long cents) {
        return centsToYuan(cents);
    }

    public static String fenToYuan(long fen) {
        return centsToYuan(fen);
    }

    /**
     * 比较两个数字字符串，小于、等于、大于分别为 -1、0、1
     */
    public static int compare(String a, String b) {
        return compareAmounts(a, b);
    }

    /**
     * 元金额加千分位并保留两位小数："1234.5" 为 "1,234.50"；空值为 "0.00"，非数字原样返回
     */
    public static String formatAmount(String yuan) {
        if (yuan == null || yuan.trim().isEmpty()) {
            return "0.00";
        }
        try {
            DecimalFormat format = new DecimalFormat("#,##0.00");
            // HALF_UP replaces DecimalFormat's default HALF_EVEN, so 2.345 gives "2.35" rather
            // than "2.34".
            format.setRoundingMode(RoundingMode.HALF_UP);
            return format.format(new BigDecimal(yuan.trim()));
        } catch (NumberFormatException e) {
            return yuan;
        }
    }

    /**
     * 分金额转成带千分位的元：123456 为 "1,234.56"
     */
    public static String formatAmount(long cents) {
        return formatAmount(centsToYuan(cents));
    }

    public static String format(long cents) {
        return formatAmount(cents);
    }

    /**
     * 分为单位的价格字符串转成元（两位小数），空值为 "0.00"
     */
    public static String formatPrice(String fen) {
        if (fen == null || fen.trim().isEmpty()) {
            return "0.00";
        }
        // The value is trimmed before parsing; non-numeric text still throws from BigDecimal.
        return fenToYuan(fen.trim());
    }

    public static void showAmount(Context context, String amount, TextView tvAmount, boolean visible, ImageView toggle) {
        setAmountVisibility(context, amount, tvAmount, visible, toggle);
    }
}
