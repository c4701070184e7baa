/** Stand-in of the Tencent X5 SDK's SSL error, which can't be had here: the app never reads it, so it has no members. */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
