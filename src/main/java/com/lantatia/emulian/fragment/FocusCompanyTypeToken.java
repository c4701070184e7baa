/*
 * Captures the List<CompanyInfo> type so Gson can decode the followed-company list array.
 */
package com.lantatia.emulian.fragment;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.CompanyInfo;

import java.util.List;

/**
 * 关注的公司列表的数据类型
 */
class FocusCompanyTypeToken extends TypeToken<List<CompanyInfo>> {
    FocusCompanyTypeToken(FocusCompanyFragment fragment) {
    }
}
