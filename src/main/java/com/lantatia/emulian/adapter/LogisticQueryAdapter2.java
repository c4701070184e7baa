/*
 * Shows a list of strings, one per row, each in a single TextView from the logistic metadata
 * layout. Rows are recycled through a holder kept in the view tag.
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
 * 物流查询详情适配器
 */
public class LogisticQueryAdapter2 extends BaseAdapter {
    private List<String> values;
    private LayoutInflater inflater;

    public LogisticQueryAdapter2(Context context, List<String> values) {
        this.values = values;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return values == null ? 0 : values.size();
    }

    @Override
    public String getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ValueViewHolder holder;
        // A row is inflated only when ListView has no view to reuse; otherwise its holder comes
        // from the tag, so every reused view must have come from this adapter.
        if (null == convertView) {
            view = inflater.inflate(R.layout.item_logistic_query_metadata, parent, false);
            holder = new ValueViewHolder();
            holder.valueTv = (TextView) view.findViewById(R.id.value_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ValueViewHolder) view.getTag();
        }
        // The text is set on every bind, so a reused row never keeps the previous string.
        holder.valueTv.setText(getItem(position));
        return view;
    }

    private class ValueViewHolder {
        TextView valueTv;
    }
}
