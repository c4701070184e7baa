/** Stand-in of the Tencent X5 SDK's chrome-client interface, which can't be had here: only its full-screen callback type. */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    /** Told by the page's client when a full-screen (video) view has been closed. */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
