/*
 * Restricts a text field to non-negative decimal numbers with at most decimalDigits places after
 * the point and a value no larger than maxValue. Android calls filter for each edit with the text
 * to insert (source) and the current text (dest); returning "" drops the edit. The LIMIT_ and
 * DIGITS_ constants are presets for the two-argument constructor, and the no-argument one keeps
 * 2147483647 and two places.
 */
package com.lantatia.emulian.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    public static final double LIMIT_9999_9999 = 9999.9999;
    public static final double LIMIT_999999_9999 = 999999.9999;
    public static final double LIMIT_9999_99 = 9999.99;
    public static final double LIMIT_99999_99 = 99999.99;
    public static final double LIMIT_999_999 = 999.999;
    public static final double LIMIT_1E9 = 1e9;
    public static final double LIMIT_1E8 = 1e8;
    public static final double LIMIT_99999999_99 = 99999999.99;
    public static final int DIGITS_2 = 2;
    public static final int DIGITS_3 = 3;
    public static final int DIGITS_4 = 4;
    private static final String DECIMAL_POINT = ".";

    private double maxValue = 2147483647;
    private int decimalDigits = DIGITS_2;

    Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");

    public DecimalInputFilter() {
    }

    public DecimalInputFilter(double maxValue, int decimalDigits) {
        this.maxValue = maxValue;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        Matcher matcher = numberPattern.matcher(source);
        if (destText.contains(DECIMAL_POINT)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (DECIMAL_POINT.equals(sourceText)) {
                    return "";
                }
                //验证小数位精度
                int index = destText.indexOf(DECIMAL_POINT);
                int length = destText.length() - index;
                // length counts the point plus the digits after it, so with decimalDigits 2 and
                // dest "12.34" it is 3 and typing after the point is refused, while typing before
                // it at dstart 1 is still allowed.
                if (length > decimalDigits && index < dstart) {
                    return "";
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                // A leading point is refused only when the field is empty.
                if ((DECIMAL_POINT.equals(sourceText)) && TextUtils.isEmpty(destText)) {
                    return "";
                }
            }
        }
        //验证输入金额的大小
        double sumText;
        try {
            // The candidate value appends source to the end of dest whatever the cursor position;
            // a pasted "1..2" fails to parse and drops the edit.
            sumText = Double.parseDouble(destText + sourceText);
        } catch (NumberFormatException e) {
            return "";
        }
        // Returning the replaced range of dest leaves the text unchanged, so an over-limit edit or
        // a digit after a lone "0" has no effect; for a plain insertion that range is empty and
        // the last return yields just the typed text.
        if (sumText > maxValue) {
            return dest.subSequence(dstart, dend);
        } else if (destText.equals("0") && !sourceText.equals(".")) {
            return dest.subSequence(dstart, dend);
        }

        return dest.subSequence(dstart, dend) + sourceText;
    }
}
