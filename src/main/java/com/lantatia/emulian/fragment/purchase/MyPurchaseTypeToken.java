/*
 * Subclassing TypeToken keeps the PurchaseInfo element type at runtime, so Gson can build the
 * list.
 */
package com.lantatia.emulian.fragment.purchase;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.PurchaseInfo;

import java.util.List;

/**
 * 我的采购列表的数据类型
 */
class MyPurchaseTypeToken extends TypeToken<List<PurchaseInfo>> {
    MyPurchaseTypeToken(MyPurchaseFragment fragment) {
    }
}
