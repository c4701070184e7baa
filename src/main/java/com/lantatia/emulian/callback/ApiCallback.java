package com.lantatia.emulian.callback;

import com.lantatia.emulian.core.ApiClient;

/**
 * A callback that also receives the server's error code: ApiClient hands codes above 10000, 307 and the
 * unlisted ones to onError; a failure without a code arrives with -1.
 */
public abstract class ApiCallback implements ApiClient.Callback {

    public abstract void onError(int code, String msg);

    @Override
    public void onFail(String errorInfo) {
        onError(-1, errorInfo);
    }
}
