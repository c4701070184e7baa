package com.lantatia.emulian.bean;

import java.util.List;

/**
 * 热销品种数据
 */

public class OnSaleInfo {

    /**
     * One category with its icon and the varieties listed under it.
     */
    public int catId;//分类ID
    public String catName;//分类名称
    public String imgUrl;//图标
    public List<WoodInfo> mcatList;//品种list
}
