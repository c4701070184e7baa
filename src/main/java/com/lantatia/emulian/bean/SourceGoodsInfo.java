/*
 * Serializable result pairing a page count with a list of GoodsInfo.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Description: 返回的页数以及商品信息
 */
public class SourceGoodsInfo implements Serializable{
    public int pageCount;
    public List<GoodsInfo> list;
}
