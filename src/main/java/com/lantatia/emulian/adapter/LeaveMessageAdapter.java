/*
 * Binds a RecyclerView of message conversations, one row per LeaveMessageInfo, each showing an
 * avatar, an unread badge, the user name, the message text and its time. onCreateViewHolder
 * inflates item_leave_message into a LeaveMessageViewHolder that receives the click listener, and
 * onBindViewHolder hands that holder the entry at its position.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.LeaveMessageInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LeaveMessageAdapter extends RecyclerView.Adapter<CustomViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<LeaveMessageInfo> leaveMessages;
    private OnItemClickListener listener;

    public LeaveMessageAdapter(Context context, List<LeaveMessageInfo> leaveMessages, OnItemClickListener listener) {
        this.context = context;
        this.leaveMessages = leaveMessages;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The cast holds because onCreateViewHolder creates only LeaveMessageViewHolder instances.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        ((LeaveMessageViewHolder) holder).bind(position, leaveMessages.get(position));
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaveMessageViewHolder(inflater.inflate(R.layout.item_leave_message, parent, false), listener);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return leaveMessages == null ? 0 : leaveMessages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not stay with an entry across inserts or removals.
        return position;
    }

    class LeaveMessageViewHolder extends CustomViewHolder {
        private RelativeLayout avatarLayout;
        private SimpleDraweeView avatar;
        private FrameLayout unreadLayout;
        private TextView unreadCount;
        private TextView userName;
        private TextView time;
        private TextView content;

        /**
         * The listener goes to the CustomViewHolder base; here only the row's child views are
         * looked up, once per holder.
         */
        public LeaveMessageViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            avatarLayout = itemView.findViewById(R.id.to_user_avatar_layout);
            avatar = itemView.findViewById(R.id.to_user_avatar_iv);
            unreadLayout = itemView.findViewById(R.id.unread_count_layout);
            unreadCount = itemView.findViewById(R.id.unread_count_tv);
            userName = itemView.findViewById(R.id.leave_message_user_name_tv);
            time = itemView.findViewById(R.id.leave_message_time_tv);
            content = itemView.findViewById(R.id.leave_message_content_tv);
        }

        public void bind(int position, LeaveMessageInfo leaveMessage) {
            // A null entry leaves the row showing whatever the recycled holder last bound.
            if (leaveMessage != null) {
                FrescoUtil.setImageUrl(avatar, leaveMessage.user_thumb);
                // The badge is hidden when there are no unread messages, and counts above 99 are
                // capped, so 150 shows "99" and 7 shows "7".
                if (leaveMessage.total_unread > 0) {
                    unreadLayout.setVisibility(View.VISIBLE);
                    unreadCount.setText(leaveMessage.total_unread > 99 ? "99" : String.valueOf(leaveMessage.total_unread));
                } else {
                    unreadLayout.setVisibility(View.GONE);
                }
                userName.setText(leaveMessage.username);
                content.setText(leaveMessage.message);
                time.setText(leaveMessage.time);
            }
        }

    }

}
