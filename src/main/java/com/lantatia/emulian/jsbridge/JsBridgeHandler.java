/*
 * Single entry point receiving a bridge function name, payload and callback id.
 */
package com.lantatia.emulian.jsbridge;

/**
 * JavaScript交互接口
 *
 */
public interface JsBridgeHandler {

    void call(String func, String data, String callbackId);
}
