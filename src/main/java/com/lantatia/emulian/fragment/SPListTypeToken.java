/*
 * Captures the List<SPInfo> type so Gson can decode the supply and purchase list array.
 */
package com.lantatia.emulian.fragment;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.SPInfo;

import java.util.List;

/**
 * 供求列表的数据类型
 */
class SPListTypeToken extends TypeToken<List<SPInfo>> {
    SPListTypeToken(SPListFragment fragment) {
    }
}
