/*
 * Shows label-and-value pairs, one row per entry of names, with the value read at the same index,
 * so values must be at least as long as names. Rows reuse a holder kept in the view tag.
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
 * 信息列表的adapter，上下显示，小标题 + 具体值
 */
public class InfoListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<String> names;//标题
    private List<String> values;//具体值

    public InfoListAdapter(Context context, List<String> names, List<String> values) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.names = names;
        this.values = values;
    }

    @Override
    public int getCount() {
        // The row count comes from names alone; values is not consulted here.
        return names == null ? 0 : names.size();
    }

    /**
     * getItem and getItemId return fixed values, so callers must read row data from the names and
     * values lists directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call but kept only for newly inflated rows; for
        // recycled rows it is replaced by the tagged one.
        InfoViewHolder holder = new InfoViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_auth_confirm_info, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.list_item_text_view_name);
            holder.valueView = (TextView) convertView.findViewById(R.id.list_item_text_view_value);
            convertView.setTag(holder);
        }else{
            holder = (InfoViewHolder) convertView.getTag();
        }

        holder.nameView.setText(names.get(position));
        holder.valueView.setText(values.get(position));

        return convertView;
    }

    static class InfoViewHolder{
        TextView nameView;//标题
        TextView valueView;//值
    }

}
