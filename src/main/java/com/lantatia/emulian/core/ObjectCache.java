/*
 * Holds one process-wide map from arbitrary keys to objects, created lazily by getInstance.
 * Entries stay until they are removed or clear is called. Keys match by equals and hashCode, as in
 * HashMap, and get returns null for an absent key.
 */
package com.lantatia.emulian.core;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache {
    private static ObjectCache instance;

    private Map<Object, Object> store;

    private ObjectCache() {
        store = new HashMap<Object, Object>();
    }

    public static ObjectCache getInstance() {
        if (instance == null) {
            instance = new ObjectCache();
        }
        return instance;
    }

    public void clear() {
        store.clear();
    }

    public Object get(Object key) {
        return store.get(key);
    }

    public void put(Object key, Object value) {
        store.put(key, value);
    }

    public void remove(Object key) {
        store.remove(key);
    }
}
