/** Stand-in of the Tencent X5 SDK's download listener, which can't be had here: told by the system WebView's one. */
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
