/*
 * Captures the List<GoodsInfo> type so Gson can decode the goods list array.
 */
package com.lantatia.emulian.fragment;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.GoodsInfo;

import java.util.List;

/**
 * 商品列表的数据类型
 */
class GoodsListTypeToken extends TypeToken<List<GoodsInfo>> {
    GoodsListTypeToken(ProductListFragment fragment) {
    }
}
