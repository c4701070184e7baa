/** Stand-in of the Tencent X5 SDK's SSL error handler, which can't be had here: it passes cancel on to the system WebView. */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    /** Stops loading the page whose certificate failed. */
    void cancel();
}
