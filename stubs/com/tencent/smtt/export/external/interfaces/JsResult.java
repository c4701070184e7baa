/**
 * Stand-in of the Tencent X5 SDK's JS dialog result, which can't be had here. The app only hands it back to the
 * default handling (which leaves the dialog to the system WebView), so it has no members.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
}
