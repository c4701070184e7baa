/** Stand-in of the Tencent X5 SDK's value callback, which can't be had here: receives one value (e.g. chosen files). */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
