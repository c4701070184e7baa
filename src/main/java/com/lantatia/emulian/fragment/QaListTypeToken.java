/*
 * Captures the List<QAInfo> type so Gson can decode the Q&A list array.
 */
package com.lantatia.emulian.fragment;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.QAInfo;

import java.util.List;

/**
 * 问答列表的数据类型
 */
class QaListTypeToken extends TypeToken<List<QAInfo>> {
    QaListTypeToken(QaChatFragment fragment) {
    }
}
