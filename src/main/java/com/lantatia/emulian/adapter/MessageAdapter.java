/*
 * Shows message entries with an unread marker, title, time and content. getView inflates
 * item_message once per row, caches the four views in a holder found again through the view tag,
 * and rebinds them from the MessageInfo at that position.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.MessageInfo;
import com.lantatia.emulian.utils.DateUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<MessageInfo> messages;
    private LayoutInflater inflater;

    public MessageAdapter(Context context, List<MessageInfo> messages) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public MessageInfo getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class MessageViewHolder {
        View unreadView;
        TextView titleView;
        TextView timeView;
        TextView contentView;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message, viewGroup, false);
            holder = new MessageViewHolder();
            holder.unreadView = convertView.findViewById(R.id.message_unread_view);
            holder.titleView = (TextView) convertView.findViewById(R.id.message_title_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.message_time_tv);
            holder.contentView = (TextView) convertView.findViewById(R.id.message_content_tv);

            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        MessageInfo item = messages.get(i);
        // A null entry skips binding entirely, and the row keeps whatever it last displayed.
        if (item != null) {
            // The marker is hidden only when isread equals 1; a 0 or any other value shows it.
            holder.unreadView.setVisibility(item.isread == 1 ? View.GONE : View.VISIBLE);
            holder.titleView.setText(item.title);
            // addtime is multiplied by 1000 before DateUtils.formatTime, so the stored value is in
            // units a thousand times larger than the ones formatTime takes.
            holder.timeView.setText(DateUtils.formatTime(item.addtime * 1000));
            holder.contentView.setText(item.content);
        }

        return convertView;
    }
}
