/*
 * A Gson TypeToken subclass that keeps the List<LeaveMessageInfo> type available at runtime for
 * parsing.
 */
package com.lantatia.emulian.fragment.message;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.LeaveMessageInfo;

import java.util.List;

/**
 * 留言列表的数据类型
 */
class LeaveMsgTypeToken extends TypeToken<List<LeaveMessageInfo>> {
    LeaveMsgTypeToken(LeaveMsgFragment fragment) {
    }
}
