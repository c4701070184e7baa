package com.lantatia.emulian.bean;

import java.io.Serializable;

/**
 * 商机 -- 商户类型 (商家类型列表项): name is shown, value is sent to the server; selected marks the
 * chosen row in filter lists.
 */
public class BOMerchantTypeInfo implements Serializable {
    public String name;//类型名称
    public String value;//类型值
    public boolean selected;//是否选中

    public BOMerchantTypeInfo() {
    }

    public BOMerchantTypeInfo(String name, String value, boolean selected) {
        this.name = name;
        this.value = value;
        this.selected = selected;
    }

    @Override
    public String toString() {
        return name;
    }
}
