/*
 * Gson target for one page of business opportunities, held in list.
 */
package com.lantatia.emulian.bean;

import java.util.List;

/**
 * 商机列表 一页数据
 */
public class BOListInfo {
    public List<BOInfo> list;
}
