/*
 * Turns a key-value map into request parameters or a sorted query string; buildQuery leaves the
 * "sign" key out of the sorted part and can append it at the end.
 */
package com.lantatia.emulian.utils;

import com.lantatia.emulian.net.RequestParams;

import java.util.Map;
import java.util.TreeMap;

//参数签名工具类
public class SignUtils {

    public static RequestParams buildParams(Map<String, String> params) {
        RequestParams requestParams = new RequestParams();
        // Null and empty values are dropped, so they never reach RequestParams.
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value != null && value.length() > 0) {
                requestParams.put(key, value);
            }
        }
        return requestParams;
    }

    public static String buildQuery(Map<String, String> params, boolean omitSign) {
        // The TreeMap sorts keys, so {b=2, a=1, sign=x} gives "a=1&b=2", or "?a=1&b=2&sign=x" when
        // omitSign is false; empty values are kept, null ones dropped, and nothing is escaped.
        Map<String, String> tmp = new TreeMap<>();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!key.equals("sign") && value != null) {
                tmp.put(key, value);
            }
        }

        String query = "";
        for (Map.Entry<String, String> entry : tmp.entrySet()) {
            query += entry.getKey() + "=" + entry.getValue() + "&";
        }
        if (query.endsWith("&")) {
            query = query.substring(0, query.length() - 1);
        }

        if (!omitSign) {
            query = "?" + query + "&sign=" + params.get("sign");
        }
        return query;
    }
}
