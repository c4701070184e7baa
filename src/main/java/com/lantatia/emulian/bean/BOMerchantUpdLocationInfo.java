/*
 * A minimal name-and-mark pair for one region in the merchant certification region list.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;

/**
 * 商机 -- 个人中心 商机 -->成熟商户 -->商户详情 -->商户认证 -->区域列表
 */
public class BOMerchantUpdLocationInfo implements Serializable {
    public String mark;
    public String name;

    /**
     * The parameter order is name, mark. Both are Strings, so a swapped call still compiles.
     */
    public BOMerchantUpdLocationInfo(String name, String mark){
        this.mark = mark;
        this.name = name;
    }

    public BOMerchantUpdLocationInfo(){

    }
}
