/*
 * Input filter for the remark field. Each inserted chunk is checked against BANNED, and a match
 * rejects the whole chunk, not only the banned characters.
 */
package com.lantatia.emulian.fragment.publish;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 备注中不允许输入引号、撇号和尖括号：含有这些字符的整段输入（包括粘贴）都被丢弃
 */
class RemarkInputFilter implements InputFilter {
    private static final Pattern BANNED = Pattern.compile("[“”\"‘’'<>′]");

    final BasePurchaseFragment fragment;

    RemarkInputFilter(BasePurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the new text from start to end is checked. Pasting a"b inserts nothing at all,
        // while pasting ab inserts it unchanged.
        if (BANNED.matcher(source.subSequence(start, end).toString()).find()) {
            return "";
        }
        // null keeps the input unchanged.
        return null;
    }
}
