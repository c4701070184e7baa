/*
 * Updates the unread count of fragment.selectedInfo, the last tapped conversation, after it has
 * been marked read.
 */
package com.lantatia.emulian.fragment.message;

import com.lantatia.emulian.core.ApiClient;

/**
 * 留言已读后重新取该会话的未读数，只刷新最后点击的那一行。失败时保留原来的数字
 */
class MessageReadCallback implements ApiClient.Callback {
    final LeaveMsgFragment fragment;

    MessageReadCallback(LeaveMsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        if (fragment.selectedInfo == null) {
            return;
        }
        // The body is the bare unread count.
        try {
            fragment.selectedInfo.total_unread = Integer.parseInt(result.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        if (fragment.headerWrapper != null) {
            // fragment.position is that row's position in the adapter, so only that row is
            // redrawn.
            fragment.headerWrapper.notifyItemChanged(fragment.position);
        }
    }

    @Override
    public void onFail(String errorInfo) {
    }
}
