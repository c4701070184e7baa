/*
 * Keeps one process-wide token string and a map of named string parameters, created lazily by
 * getInstance and reset together by clear. The token starts empty and is reset to empty.
 */
package com.lantatia.emulian.core;

import java.util.HashMap;
import java.util.Map;

public class SessionStore {
    public static final String PLAY_GAME = "playGame";

    private static SessionStore instance;

    private String token;

    private Map<String, String> params;

    public static SessionStore getInstance() {
        if (instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }

    private SessionStore() {
        token = "";
        params = new HashMap<String, String>();
    }

    public void clear() {
        token = "";
        params.clear();
    }

    public String getParam(String key) {
        // A missing key reads as an empty string, but a key stored with a null value still returns
        // null, because containsKey is true for it.
        if (!params.containsKey(key)) {
            return "";
        }
        return params.get(key);
    }

    public String getToken() {
        return token;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void setToken( String value) {
        this.token = value;
    }
}
