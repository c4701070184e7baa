package com.lantatia.emulian.view.sidebar;

/**
 * An item of a list sorted and indexed by letter: its name's pinyin and the section letter it falls under.
 */
public class SortModel {
    private String pinyin;
    private String sortLetter;

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
