/*
 * Shows a list of second-level leave-message rows, one row per LeaveMessageSecondInfo.
 * onCreateViewHolder inflates each row into a SecondViewHolder, and onBindViewHolder passes the
 * position and item to bindInfo. bindInfo fills the time, unread badge, latest message and a title
 * sentence whose middle part is clickable. Tapping the title opens the source detail screen.
 * Tapping the detail area reports the row position to the PositionCallback given to setCallback,
 * which is read at click time, so it can be set after the rows are bound.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BOSourceDetailActivity;
import com.lantatia.emulian.bean.LeaveMessageSecondInfo;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.SpanTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级留言列表适配器
 */
public class LeaveMessageSecondAdapter extends RecyclerView.Adapter<CustomViewHolder> {
    /**
     * Kept so the title click can start BOSourceDetailActivity from this context.
     */
    Context context;
    private LayoutInflater inflater;
    private List<LeaveMessageSecondInfo> data;
    /**
     * Read only when the detail area is clicked; while it is null those clicks do nothing.
     */
    PositionCallback callback;

    public LeaveMessageSecondAdapter(Context context, List<LeaveMessageSecondInfo> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked to read from it.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SecondViewHolder.
        SecondViewHolder secondHolder = (SecondViewHolder) holder;
        secondHolder.bindInfo(position, data.get(position));
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null item-click listener is passed; row clicks are handled in bindInfo instead.
        return new SecondViewHolder(inflater.inflate(R.layout.item_leave_message_second, parent, false), null);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id belongs to a slot in the list, not to a message.
        return position;
    }

    class SecondViewHolder extends CustomViewHolder {
        private TextView timeView;
        private LinearLayout detailLayout;
        private SpanTextView titleView;
        private TextView lastView;
        private TextView toDetailView;
        private FrameLayout unreadLayout;
        private TextView unreadCountView;

        public SecondViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            timeView = (TextView) itemView.findViewById(R.id.leave_message_second_time_tv);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.leave_message_second_detail_layout);
            titleView = (SpanTextView) itemView.findViewById(R.id.leave_message_second_title_tv);
            lastView = (TextView) itemView.findViewById(R.id.leave_message_second_last_tv);
            toDetailView = (TextView) itemView.findViewById(R.id.leave_message_second_to_detail_tv);
            unreadLayout = (FrameLayout) itemView.findViewById(R.id.leave_message_second_unread_count_layout);
            unreadCountView = (TextView) itemView.findViewById(R.id.leave_message_second_unread_count_tv);
        }

        public void bindInfo(final int position, final LeaveMessageSecondInfo info) {
            // A null item is skipped, and the recycled row keeps whatever it showed before.
            if (info == null)
                return;
            timeView.setText(info.date);
            // The badge shows only for a positive count, and the count is capped: 7 shows "7", 150
            // shows "99".
            if (info.unread > 0) {
                unreadLayout.setVisibility(View.VISIBLE);
                unreadCountView.setText(info.unread > 99 ? "99" : String.valueOf(info.unread));
            } else {
                unreadLayout.setVisibility(View.GONE);
            }
            lastView.setText(info.new_message);
            String title = info.title;
            // title must not be null. A title over 38 characters is cut to its first 38 plus
            // "...", so a 50-character title becomes 41 characters.
            if (title.length() > 38)
                title = title.subSequence(0, 38) + "...";
            titleView.setText(buildTitleSpans(title), new SpanTextView.OnClickableSpanListener() {
                @Override
                public void onClick(TextView view, String content) {
                    // Opens the post the message was left on, by its form_id and form_collection.
                    BOSourceDetailActivity.start(context, info.form_id, info.form_collection, 1007);
                }
            }, "#32AAFF", true);

            // The listener keeps the position from this bind, and that value is what the callback
            // receives.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null)
                        callback.onPositionClick(position);
                }
            });
        }

        /**
         * Builds the sentence as three spans: plain "基于", the clickable title, then plain "的留言".
         * Only the middle span is a click span.
         */
        private List<SpanTextView.BaseSpanModel> buildTitleSpans(String title) {
            List<SpanTextView.BaseSpanModel> spanModels = new ArrayList<>();
            SpanTextView.BaseSpanModel span1 = new SpanTextView.TextSpanModel();
            span1.setContent("基于");
            spanModels.add(span1);
            SpanTextView.BaseSpanModel span2 = new SpanTextView.ClickSpanModel();
            span2.setContent(title);
            spanModels.add(span2);
            SpanTextView.BaseSpanModel span3 = new SpanTextView.TextSpanModel();
            span3.setContent("的留言");
            spanModels.add(span3);
            return spanModels;
        }
    }

    /**
     * Implemented by the owner to learn which row's detail area was tapped.
     */
    public interface PositionCallback {
        void onPositionClick(int position);
    }

    public void setCallback(PositionCallback callback) {
        this.callback = callback;
    }

}
