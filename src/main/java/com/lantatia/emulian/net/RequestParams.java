package com.lantatia.emulian.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数. Every value is kept as text, as it goes out in the query or the form body.
 */
public class RequestParams {
    private final Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    public void put(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    /**
     * An amount in cents (fen), sent as its whole number, e.g. 1250 for 12.50 yuan.
     */
    public void putAmount(String key, long cents) {
        put(key, cents);
    }
}
