/*
 * A Gson TypeToken subclass that keeps the List<NoticeInfo> type for parsing.
 */
package com.lantatia.emulian.fragment.message;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.NoticeInfo;

import java.util.List;

/**
 * 公告列表的数据类型
 */
class NoticeTypeToken extends TypeToken<List<NoticeInfo>> {
    NoticeTypeToken(NoticeFragment fragment) {
    }
}
