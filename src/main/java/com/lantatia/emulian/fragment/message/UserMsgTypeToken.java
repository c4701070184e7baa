/*
 * Subclassing TypeToken keeps List<MessageInfo> at runtime so Gson can parse a JSON array into it.
 */
package com.lantatia.emulian.fragment.message;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.MessageInfo;

import java.util.List;

/**
 * 用户消息列表的数据类型
 */
class UserMsgTypeToken extends TypeToken<List<MessageInfo>> {
    UserMsgTypeToken(UserMsgFragment fragment) {
    }
}
