package com.lantatia.emulian.net.callback;

import okhttp3.Request;

/**
 * 网络请求回调, called on the main thread.
 */
public abstract class HttpCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(Request request, Exception e);

    public void onProgress(float progress) {
    }
}
