/*
 * Shares the web page described by ProfferFragment's shareInfo, the value ProfferJSBridgeListener
 * stores from the page's bridge call.
 */
package com.lantatia.emulian.fragment;

import android.view.View;

import com.lantatia.emulian.bean.ShareInfo;
import com.lantatia.emulian.utils.ShareUtil;

/**
 * 分享按钮：页面还没给出分享数据时不做任何事
 */
class ProfferShareClickListener implements View.OnClickListener {
    final ProfferFragment fragment;

    ProfferShareClickListener(ProfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ShareInfo info = fragment.shareInfo;
        if (info != null) {
            // Title, description, link and image all come from the most recent share data stored
            // on the fragment.
            ShareUtil.shareWebPage(fragment.getActivity(), info.title, info.desc, info.link, info.image);
        }
    }
}
