/*
 * Turns Chinese characters in a string into lowercase pinyin through a lazily created singleton.
 * On Android 10 and later a system ICU transliterator gives full syllables. Otherwise, or if the
 * transform could not be built, each character is encoded as GB2312 and its region-position code
 * is looked up in the range table to get only its initial letter.
 */
package com.lantatia.emulian.view.sidebar;

import android.os.Build;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音（小写、无声调、不带空格），非汉字原样保留。
 * Android 10 及以上用系统 ICU 的 Han-Latin 转写得到完整拼音；更早的系统只能按 GB2312
 * 一级汉字的拼音区位得到每个字的首字母，足够用于按字母分组排序。
 */
public class CharacterParser {

    /**
     * GB2312 一级汉字按拼音排列，这些区位码是各声母第一个字的位置（最后一个是结束位置）。
     */
    private static final int[] SEC_POS_VALUES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * Entry i is the initial for codes in [SEC_POS_VALUES[i], SEC_POS_VALUES[i+1]); this array has
     * one entry fewer than the bounds table, so i+1 stays in range.
     */
    private static final char[] FIRST_LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static CharacterParser instance;

    private Object transliterator;

    private CharacterParser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // If the transform cannot be built, transliterator stays null and getSelling takes
                // the initial-letter path.
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");
            } catch (RuntimeException e) {
                transliterator = null;
            }
        }
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 把字符串中的汉字转成拼音，例如“北京”得到 "beijing"。null 得到 ""。
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        if (transliterator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String latin = ((android.icu.text.Transliterator) transliterator).transliterate(chs);
            // Strips spaces from the transform's output, so the result comes back as one joined
            // word.
            return latin.replace(" ", "");
        }
        StringBuilder sb = new StringBuilder(chs.length());
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // ASCII is only lowercased, and other characters without a level-1 initial are copied
            // unchanged; on this path a two-character name yields two letters, not full syllables.
            if (c < 0x80) {
                sb.append(Character.toLowerCase(c));
            } else {
                char letter = firstLetterOf(c);
                sb.append(letter != 0 ? letter : c);
            }
        }
        return sb.toString();
    }

    /**
     * The pinyin initial of a GB2312 level-1 character, or 0 for any other character.
     */
    private char firstLetterOf(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        // A character GB2312 cannot encode, or one that encodes to a single byte, does not give a
        // two-byte code and gets 0.
        if (bytes.length != 2) {
            return 0;
        }
        // Subtracting 160 from each byte gives the region and the position; for example bytes
        // 0xB0,0xA1 give (176-160)*100+(161-160) = 1601, the first bound, so the initial is 'a'.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < FIRST_LETTERS.length; i++) {
            if (code >= SEC_POS_VALUES[i] && code < SEC_POS_VALUES[i + 1]) {
                return FIRST_LETTERS[i];
            }
        }
        return 0;
    }
}
