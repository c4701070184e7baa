/*
 * Lists notices, and each row shows an unread marker, the type name as the title, a formatted time
 * and the notice title as the content. Rows reuse inflated views through a holder kept in the tag.
 * A null notice leaves the reused row's previous contents in place.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.NoticeInfo;
import com.lantatia.emulian.utils.DateUtils;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private List<NoticeInfo> notices;
    private LayoutInflater inflater;
    private Context context;

    public NoticeAdapter(Context context, List<NoticeInfo> notices) {
        this.context = context;
        this.notices = notices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public NoticeInfo getItem(int position) {
        return notices.get(position);
    }

    @Override
    public int getCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NoticeHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_notice, viewGroup, false);
            holder = new NoticeHolder();
            holder.unreadView = view.findViewById(R.id.message_unread_view);
            holder.titleText = (TextView) view.findViewById(R.id.message_title_tv);
            holder.timeText = (TextView) view.findViewById(R.id.message_time_tv);
            holder.contentText = (TextView) view.findViewById(R.id.message_content_tv);
            view.setTag(holder);
        } else {
            holder = (NoticeHolder) view.getTag();
        }
        NoticeInfo notice = getItem(i);
        if (notice != null) {
            // Only isread equal to 1 hides the marker; 0 or any other value shows it.
            holder.unreadView.setVisibility(notice.isread == 1 ? View.GONE : View.VISIBLE);
            holder.titleText.setText(notice.typename);
            // addtime is treated as seconds and multiplied by a long 1000 to get milliseconds, so
            // 1,500,000,000 becomes 1,500,000,000,000 before formatting. The long literal keeps
            // the product in long arithmetic, so it cannot overflow an int.
            holder.timeText.setText(DateUtils.formatTime(notice.addtime * 1000l));
            holder.contentText.setText(notice.title);
        }
        return view;
    }

    public class NoticeHolder {
        private View unreadView;
        private TextView titleText;
        private TextView timeText;
        private TextView contentText;
    }
}
