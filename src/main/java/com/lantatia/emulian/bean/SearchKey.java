package com.lantatia.emulian.bean;

/**
 * Counts and status are held as strings, so numeric comparison needs parsing first.
 */
public class SearchKey {
	
	public String itemid;
	public String moduleid;
	public String keyword;//热点
	public String info_type;//搜索类型
	public String items;//搜索量
	public String month_search;//月搜索量
	public String week_search;//周搜索量
	public String total_search;//总搜索量
	public String today_search;//日搜索量
	public String status;//是否输出 0:不   1:是
	public String letter;//首字母
	public String word;//关键词
	public String updatetime;//更新时间
	
	
}
