/*
 * Captures the List<MyCollectInfo> type so Gson can decode the collection list array for
 * MyCollectFragment.
 */
package com.lantatia.emulian.fragment;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.MyCollectInfo;

import java.util.List;

/**
 * 我的收藏列表的数据类型
 */
class CollectTypeToken extends TypeToken<List<MyCollectInfo>> {
    CollectTypeToken(MyCollectFragment fragment) {
    }
}
