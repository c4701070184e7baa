/*
 * Captures the List<BOMyCollectInfo> type so Gson can decode the BO collection list array.
 */
package com.lantatia.emulian.fragment;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.BOMyCollectInfo;

import java.util.List;

/**
 * 我的BO收藏列表的数据类型
 */
class BOCollectTypeToken extends TypeToken<List<BOMyCollectInfo>> {
    BOCollectTypeToken(MyBOCollectFragment fragment) {
    }
}
