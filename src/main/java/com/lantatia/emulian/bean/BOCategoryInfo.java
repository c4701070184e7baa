/*
 * One selectable category: its display name, its identifying mark and a selection flag.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;

/**
 * 商情-分类项
 */
public class BOCategoryInfo implements Serializable {
    /**
     * 分类名称
     */
    public String name;
    /**
     * 分类标识码
     */
    public String mark;
    /**
     * 是否选中
     */
    public boolean selected;

    /**
     * The selected flag starts false and is not set by this constructor.
     */
    public BOCategoryInfo(String name, String mark){
        this.name = name;
        this.mark = mark;
    }
}
