/*
 * Subclassing TypeToken keeps the GoodsInfo element type at runtime, so Gson can build the list.
 */
package com.lantatia.emulian.fragment.purchase;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.GoodsInfo;

import java.util.List;

/**
 * 已完成的采购商品列表的数据类型
 */
class CompleteTypeToken extends TypeToken<List<GoodsInfo>> {
    CompleteTypeToken(PurchaseCompleteFragment fragment) {
    }
}
