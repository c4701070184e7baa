package com.lantatia.emulian.fragment;

import com.lantatia.emulian.bean.ShareInfo;
import com.lantatia.emulian.jsbridge.EmptyJsActionListener;

/**
 * The page hands its share data through the bridge; the latest call wins. Other bridge actions
 * are ignored on this page.
 */
class ProfferJSBridgeListener extends EmptyJsActionListener {
    final ProfferFragment fragment;

    ProfferJSBridgeListener(ProfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void share(ShareInfo share) {
        fragment.shareInfo = share;
    }
}
