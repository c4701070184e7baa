/*
 * Handles the reply to the mark-as-read request for one tapped user message. On success it marks
 * the list item read locally, refreshes the adapter, closes the progress dialog, parses the reply
 * into a full MessageInfo, opens a screen for it and posts MessageReadEvent. On failure it only
 * closes the dialog and opens the detail screen with the list item.
 */
package com.lantatia.emulian.fragment.message;

import com.lantatia.emulian.activity.BOSourceDetailActivity;
import com.lantatia.emulian.activity.UserMsgDetailActivity;
import com.lantatia.emulian.bean.MessageInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.event.MessageReadEvent;
import com.lantatia.emulian.utils.GsonProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户消息标记已读。成功时返回完整消息：typeid 6 打开商机详情，其他打开消息详情；
 * 失败时用列表里的数据打开消息详情，仍是未读
 */
class UserMsgClickCallback implements ApiClient.Callback {
    final UserMsgFragment fragment;
    final int position;
    /**
     * The tapped list item; its isread is set to 1 on success so the row shows as read without
     * reloading the list.
     */
    final MessageInfo info;

    UserMsgClickCallback(UserMsgFragment fragment, int position, MessageInfo info) {
        this.fragment = fragment;
        this.position = position;
        this.info = info;
    }

    @Override
    public void onSuccess(String result) {
        info.isread = 1;
        fragment.listAdapter.notifyDataSetChanged();
        fragment.dismissProgress();
        MessageInfo message = GsonProvider.getGson().fromJson(result, MessageInfo.class);
        // A reply that parses to null opens no screen, but the item stays marked read and the
        // event is still posted.
        if (message != null) {
            if (message.typeid == 6) {
                BOSourceDetailActivity.start(fragment.context, message.form_id, message.form_collection, 1006);
            } else {
                UserMsgDetailActivity.launch(fragment.context, message);
            }
        }
        EventBus.getDefault().post(new MessageReadEvent());
    }

    @Override
    public void onFail(String errorInfo) {
        fragment.dismissProgress();
        UserMsgDetailActivity.launch(fragment.context, info);
    }
}
