/*
 * Callback with a single no-argument notification for a finished operation.
 */
package com.lantatia.emulian.action;

public interface SimpleCallback {
    /**
     * 完成操作时调用
     */
    void onFinished();
}
