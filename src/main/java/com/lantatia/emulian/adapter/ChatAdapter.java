/*
 * Binds a list of ChatInfo messages into a ListView, one row per message. Each row uses a
 * right-side layout when selfmsg is 1 and a left-side layout otherwise. Rows are recycled through
 * a ChatViewHolder kept in the view tag. getView sets the message text and shows a timestamp only
 * when the message is more than 180 seconds after the one before it.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.ChatInfo;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 聊天记录 适配器
 */

public class ChatAdapter extends BaseAdapter {
    private List<ChatInfo> messages;
    private Context context;
    private LayoutInflater inflater;

    private static final int VIEW_TYPE_LEFT = 0;        // 左侧聊天条目
    private static final int VIEW_TYPE_RIGHT = 1;        // 右侧聊天条目

    public ChatAdapter(Context context, List<ChatInfo> messages) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty chat, so the list shows no rows.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public ChatInfo getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let ListView keep left and right rows in separate recycle pools, so a
        // recycled convertView always has the layout this position needs.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ChatInfo message = getItem(position);
        // Only the exact value 1 picks the right-side layout; 0 or any other value falls to the
        // left side.
        if (message.selfmsg == 1) {
            return VIEW_TYPE_RIGHT;
        } else {
            return VIEW_TYPE_LEFT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ChatViewHolder holder;
        if (convertView == null) {
            // The layout is chosen only when a row is first inflated; a recycled row already has
            // the right layout because of the per-type pools.
            if (getItemViewType(position) == VIEW_TYPE_LEFT) {
                view = inflater.inflate(R.layout.item_chat_left, parent, false);
            } else {
                view = inflater.inflate(R.layout.item_chat_right, parent, false);
            }
            holder = new ChatViewHolder();
            holder.avatarImg = (SimpleDraweeView) view.findViewById(R.id.usr_img);
            holder.chatImg = (SimpleDraweeView) view.findViewById(R.id.chat_img);
            holder.msgTv = (TextView) view.findViewById(R.id.msg_tv);
            holder.timeTv = (TextView) view.findViewById(R.id.time_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChatViewHolder) view.getTag();
        }

        ChatInfo msg = messages.get(position);
        // When the text is empty, chatImg keeps whatever this row showed before.
        holder.msgTv.setText(msg.word);
        if (!StringUtils.isEmpty(msg.word)) {
            holder.chatImg.setVisibility(View.GONE);
        }

        // 与上一条消息间隔不超过 180 秒时不显示时间
        if (position > 0 && (msg.time - getItem(position - 1).time <= 180)) {
            // Position 0 always shows its time. For example, if the previous time is 1000 and this
            // one is 1150, the gap of 150 is at most 180, so the time is hidden; at 1200 the gap
            // of 200 shows it.
            holder.timeTv.setVisibility(View.GONE);
        } else {
            holder.timeTv.setVisibility(View.VISIBLE);
            // Times are in seconds and are turned into milliseconds for DateUtils; the long
            // literal keeps the multiply from overflowing int, e.g. 60 becomes 60000.
            holder.timeTv.setText(DateUtils.formatDateTime(msg.time * 1000L));
        }
        return view;
    }

    /**
     * Caches the row's child views after one findViewById pass per inflated row.
     */
    class ChatViewHolder {
        SimpleDraweeView avatarImg, chatImg;
        TextView msgTv, timeTv;
    }
}
