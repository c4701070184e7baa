/*
 * Lazily builds one shared Gson that also writes null fields, using double-checked locking on a
 * volatile field so that concurrent first callers create only one.
 */
package com.lantatia.emulian.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {
    public static volatile Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonProvider.class) {
                if (gson == null) {
                    gson = new GsonBuilder().serializeNulls().create();
                }
            }
        }
        return gson;
    }
}
