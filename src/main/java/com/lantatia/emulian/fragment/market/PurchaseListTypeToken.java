/*
 * A Gson TypeToken subclass that keeps the List<PurchaseInfo> type available at runtime for
 * parsing.
 */
package com.lantatia.emulian.fragment.market;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.PurchaseInfo;

import java.util.List;

/**
 * 采购列表的数据类型
 */
class PurchaseListTypeToken extends TypeToken<List<PurchaseInfo>> {
    PurchaseListTypeToken(MarketPurchaseFragment fragment) {
    }
}
