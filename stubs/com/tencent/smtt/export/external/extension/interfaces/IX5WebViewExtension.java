/** Stand-in of the Tencent X5 SDK's view extension, which can't be had here: with no X5 core there is never one. */
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {

    void setScrollBarFadingEnabled(boolean enabled);
}
