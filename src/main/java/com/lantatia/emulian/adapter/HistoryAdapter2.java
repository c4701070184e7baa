/*
 * Shows a list of plain history strings, one TextView per row, reusing row views through a holder
 * kept in the view's tag.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;

import java.util.List;

/**
 * 历史记录列表的适配器
 */
public class HistoryAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> records;

    public HistoryAdapter2(Context context, List<String> records) {
        this.records = records;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. getItem and getView index the list directly and rely on
        // this count.
        return records != null? records.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String item = records.get(i);

        HistoryViewHolder holder;
        if (view == null) {
            holder = new HistoryViewHolder();
            view = inflater.inflate(R.layout.item_history_record, viewGroup, false);
            holder.recordView = (TextView) view.findViewById(R.id.tv_history_record);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder)view.getTag();
        }

        // The text is set on every bind, so a recycled row always shows the record at its current
        // position.
        holder.recordView.setText(item);

        return view;
    }

    class HistoryViewHolder {
        public TextView recordView;
    }
}
