package com.lantatia.emulian.type;

import com.lantatia.emulian.constant.AccountType;

/**
 * 账户类型名称
 */
public class AccountTypeUtils {

    /**
     * Display name of an account type code ("basic" -> 基本账户, "common" -> 一般账户); a null or
     * unknown code gives "".
     */
    public static String getAccountTypeName(String code) {
        return code == null ? "" : AccountType.labelOf(code);
    }
}
