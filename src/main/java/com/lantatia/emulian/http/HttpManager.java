package com.lantatia.emulian.http;

import okhttp3.OkHttpClient;

/**
 * 网络请求管理: the one OkHttp client. Its builder takes the settings until the first request builds the client.
 */
public class HttpManager {
    private static HttpManager instance;

    private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    private OkHttpClient client;

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public OkHttpClient.Builder getClientBuilder() {
        return clientBuilder;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = clientBuilder.build();
        }
        return client;
    }
}
