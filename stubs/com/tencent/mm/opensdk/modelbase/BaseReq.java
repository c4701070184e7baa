/** Stand-in of the WeChat SDK's request base type, which can't be had here: only the parameter type of IWXAPI.sendReq. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
