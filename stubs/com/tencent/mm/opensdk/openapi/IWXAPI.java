/** Stand-in of the WeChat SDK's API, which can't be had here: it grants and sends nothing. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Returns whether the request went to WeChat. */
    boolean sendReq(BaseReq req);
}
