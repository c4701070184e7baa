/*
 * Gson target for counts; each DataBean holds one count, which is 0 when the JSON omits it.
 */
package com.lantatia.emulian.bean;

/**
 * 我的收藏/供应/采购 数量
 */
public class PurchaseSupplyCollectionAmountBean {

    /**
     * 一项数量
     */
    public static class DataBean {
        public int value;//数量

        public int getValue() {
            return value;
        }
    }
}
