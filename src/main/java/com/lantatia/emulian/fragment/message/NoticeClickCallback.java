/*
 * Finishes a notice tap after the mark-read request. Both paths dismiss progress, post a
 * MessageReadEvent so listeners can refresh unread counts, and open the notice's linkurl in the
 * web view activity.
 */
package com.lantatia.emulian.fragment.message;

import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.bean.NoticeInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.event.MessageReadEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知标记已读：成功时本地标为已读。无论成败都通知未读数刷新并打开通知的网页
 */
class NoticeClickCallback implements ApiClient.Callback {
    final NoticeFragment fragment;
    final NoticeInfo info;

    NoticeClickCallback(NoticeFragment fragment, NoticeInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onSuccess(String result) {
        // Only success marks the notice read locally. The adapter is notified so the row redraws
        // before the web page opens.
        info.isread = 1;
        fragment.listAdapter.notifyDataSetChanged();
        fragment.dismissProgress();
        EventBus.getDefault().post(new MessageReadEvent());
        BaseWebViewActivity.startWithUrl(fragment.context, info.linkurl);
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.dismissProgress();
        EventBus.getDefault().post(new MessageReadEvent());
        BaseWebViewActivity.startWithUrl(fragment.context, info.linkurl);
    }
}
