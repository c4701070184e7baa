/*
 * Lists QAInfo conversations in an AdapterView, one item_qa row each, showing the sender, the last
 * message and the time of that message. Each row is inflated only when no convertView is supplied.
 * Its children are cached in a QaViewHolder stored as the view's tag and reused on later calls. A
 * null list yields zero rows.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.QAInfo;
import com.lantatia.emulian.utils.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 问答adapter
 */

public class QaAdapter extends BaseAdapter {
    private Context context;
    private List<QAInfo> qaList;
    private LayoutInflater inflater;

    public QaAdapter(Context context, List<QAInfo> qaList) {
        this.context = context;
        this.qaList = qaList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public QAInfo getItem(int i) {
        return qaList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never called with it.
        return qaList != null ? qaList.size() : 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        QaViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_qa, parent, false);
            holder = new QaViewHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.message = (TextView) convertView.findViewById(R.id.msg_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            // The plain tag carries the holder, so the else branch can cast it back when the view
            // is recycled.
            convertView.setTag(holder);
        } else {
            holder = (QaViewHolder)convertView.getTag();
        }

        QAInfo qaInfo = qaList.get(i);
        holder.name.setText(qaInfo.fromuser);
        holder.message.setText(qaInfo.lastmsg);
        // lasttime is in seconds and is converted to milliseconds in long arithmetic, so the
        // product cannot overflow int, before DateUtils.formatTime formats it.
        holder.time.setText(DateUtils.formatTime(qaInfo.lasttime * 1000L));
        return convertView;
    }

    class QaViewHolder {
        SimpleDraweeView icon; // 头像
        TextView name; // 昵称
        TextView message; // 消息
        TextView time; // 时间
    }
}
