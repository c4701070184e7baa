/*
 * Plain data holder for one news item, with public fields and no behavior; ID_NEWS is a static,
 * non-final string.
 */
package com.lantatia.emulian.bean;

/**
 * 新闻实体类
 */
public class News {
    public static String ID_NEWS = "id_news";

    public int itemid;
    public String title;
    public String keyword;
    public int catid;
    public String linkurl;
    public String thumb;
    public String catname;
    public long addtime;
    public String alt;
    public String content;
    public String author;
    public int hits;
    public String introduce;
}
