/*
 * Orders SortModel items for a letter-indexed list. Items whose sort letter is null or "#" go
 * after all others, lettered items are ordered by letter, and ties are broken by pinyin.
 */
package com.lantatia.emulian.view.sidebar;

import java.util.Comparator;

/**
 * 按首字母排序，"#"（非字母开头）排在最后；同一字母内按拼音排序。
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.getSortLetter();
        String l2 = o2.getSortLetter();
        boolean other1 = l1 == null || "#".equals(l1);
        boolean other2 = l2 == null || "#".equals(l2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        // Two such items skip the letter step and are ordered by pinyin alone.
        if (!other1) {
            int byLetter = l1.compareTo(l2);
            if (byLetter != 0) {
                return byLetter;
            }
        }
        // A null pinyin counts as empty, so it sorts before any non-empty pinyin within its group.
        String p1 = o1.getPinyin() == null ? "" : o1.getPinyin();
        String p2 = o2.getPinyin() == null ? "" : o2.getPinyin();
        return p1.compareTo(p2);
    }
}
