/*
 * Holds a company's display data, with helpers for its comma-separated keywords and its focus
 * flag.
 */
package com.lantatia.emulian.bean;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class CompanyInfo {
    public String company;
    public int is_focus;
    public String keyword;
    public String linkurl;
    public String mobile;
    public float sell_score;
    public String thumb;

    public List<String> getKeywordList() {
        // Splits on commas, e.g. "a,b" gives [a, b]. A null or empty keyword gives null, and the
        // returned list is fixed-size.
        return TextUtils.isEmpty(keyword) ? null : Arrays.asList(keyword.split(","));
    }

    public boolean isFocus() {
        // Only exactly 1 counts as focused.
        return is_focus == 1;
    }
}
