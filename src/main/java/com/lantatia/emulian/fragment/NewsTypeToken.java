/*
 * Captures the List<News> type so Gson can decode the news list array.
 */
package com.lantatia.emulian.fragment;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.News;

import java.util.List;

/**
 * 资讯列表的数据类型
 */
class NewsTypeToken extends TypeToken<List<News>> {
    NewsTypeToken(NewsFragment fragment) {
    }
}
