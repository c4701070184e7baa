/*
 * Shows second-level leave-message rows in a RecyclerView: each row has the message date, an
 * unread badge, the newest message text and a title drawn as a clickable span. onBindViewHolder
 * hands each LeaveMessageSecondInfo to the holder's bind, which wires two separate taps. The title
 * span opens BOSourceDetailActivity for the message's form, while the detail area reports the row
 * position through the optional OnMessageClickListener set by setListener.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BOSourceDetailActivity;
import com.lantatia.emulian.bean.LeaveMessageSecondInfo;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.SpanTextView;

import java.util.ArrayList;
import java.util.List;

public class LeaveMessageAdapter2 extends RecyclerView.Adapter<CustomViewHolder> {
    private Context context;
    private List<LeaveMessageSecondInfo> messages;
    private LayoutInflater inflater;
    /**
     * Optional and set after construction through setListener. It is checked for null at tap time,
     * so rows bound before it is set still reach it when tapped.
     */
    private OnMessageClickListener listener;

    public LeaveMessageAdapter2(Context context, List<LeaveMessageSecondInfo> messages) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        ((LeaveMessageViewHolder) holder).bind(position, messages.get(position));
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No OnItemClickListener is given to CustomViewHolder; row taps are reported only through
        // the detail layout click set in bind.
        return new LeaveMessageViewHolder(inflater.inflate(R.layout.item_leave_message_second, parent, false), null);
    }

    public void setListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes whenever rows before it are inserted
        // or removed.
        return position;
    }

    class LeaveMessageViewHolder extends CustomViewHolder {
        private TextView timeTv;
        private LinearLayout detailLayout;
        private SpanTextView titleTv;
        private TextView lastMessageTv;
        private TextView toDetailTv;
        private FrameLayout unreadLayout;
        private TextView unreadTv;

        public LeaveMessageViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            timeTv = (TextView) itemView.findViewById(R.id.leave_message_second_time_tv);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.leave_message_second_detail_layout);
            titleTv = (SpanTextView) itemView.findViewById(R.id.leave_message_second_title_tv);
            lastMessageTv = (TextView) itemView.findViewById(R.id.leave_message_second_last_tv);
            toDetailTv = (TextView) itemView.findViewById(R.id.leave_message_second_to_detail_tv);
            unreadLayout = (FrameLayout) itemView.findViewById(R.id.leave_message_second_unread_count_layout);
            unreadTv = (TextView) itemView.findViewById(R.id.leave_message_second_unread_count_tv);
        }

        /**
         * Builds three spans in order: fixed leading text, the title, then fixed trailing text.
         * Only the middle one is a ClickSpanModel; the other two are plain TextSpanModel.
         */
        private List<SpanTextView.BaseSpanModel> buildTitleSpans(String title) {
            List<SpanTextView.BaseSpanModel> contentList = new ArrayList<>();
            SpanTextView.BaseSpanModel textModel1 = new SpanTextView.TextSpanModel();
            textModel1.setContent("基于");
            contentList.add(textModel1);
            SpanTextView.BaseSpanModel clickModel = new SpanTextView.ClickSpanModel();
            clickModel.setContent(title);
            contentList.add(clickModel);
            SpanTextView.BaseSpanModel textModel2 = new SpanTextView.TextSpanModel();
            textModel2.setContent("的留言");
            contentList.add(textModel2);
            return contentList;
        }

        public void bind(int position, LeaveMessageSecondInfo message) {
            // A null entry leaves the holder's previous contents and listeners untouched.
            if (message != null) {
                timeTv.setText(message.date);
                if (message.unread > 0) {
                    unreadLayout.setVisibility(View.VISIBLE);
                    // The badge caps at 99: an unread count of 150 shows "99", while 7 shows "7".
                    unreadTv.setText(message.unread > 99 ? "99" : String.valueOf(message.unread));
                } else {
                    unreadLayout.setVisibility(View.GONE);
                }
                lastMessageTv.setText(message.new_message);

                // Titles longer than 38 characters are cut. A 50-character title becomes its first
                // 38 characters plus "...", 41 characters in all, and titles of 38 or fewer pass
                // unchanged.
                String title = message.title.length() > 38 ? (message.title.subSequence(0, 38) + "...") : message.title;
                titleTv.setText(buildTitleSpans(title),
                        new SpanTextView.SpanClickListener() {
                            @Override
                            public void OnClickListener(int i) {
                                // Opens the detail screen for the form referenced by this message,
                                // using the form_id and form_collection captured from the bound
                                // item.
                                BOSourceDetailActivity.start(LeaveMessageAdapter2.this.context, message.form_id, message.form_collection, 1007);
                            }
                        }, "#32AAFF", true);

                detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the position captured at bind time, not a fresh adapter
                        // position.
                        if (LeaveMessageAdapter2.this.listener != null) LeaveMessageAdapter2.this.listener.onMessageClick(position);
                    }
                });
            }
        }

    }

    public interface OnMessageClickListener {
        void onMessageClick(int pos);
    }
}
