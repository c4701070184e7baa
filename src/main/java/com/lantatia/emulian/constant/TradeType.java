package com.lantatia.emulian.constant;

/**
 * 交易类型，下单类型枚举类
 */

public enum TradeType {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    SUPPLY, // 领料下单
    PURCHASE; // 采购下单
}
