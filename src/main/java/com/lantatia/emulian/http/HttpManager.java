package com.lantatia.emulian.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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

    /** Cancels every queued and running call tagged with this tag. */
    public void cancelTag(String tag) {
        if (tag == null) return;
        Dispatcher dispatcher = getClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** Sends a GET to the url in the background, tagged with the url; the answer is not read. */
    public void execute(String url) {
        Request request = new Request.Builder().url(url).tag(url).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
