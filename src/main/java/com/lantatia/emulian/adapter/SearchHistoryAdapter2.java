/*
 * Shows a list of strings as search rows, either past searches or suggestions depending on the
 * mode fixed at construction. Only MODE_HISTORY leaves the time_iv icon visible.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;

import java.util.List;

/**
 * 搜索记录适配器
 */
public class SearchHistoryAdapter2 extends BaseAdapter {
    public static final int MODE_HISTORY = 1;
    public static final int MODE_SUGGESTION = 2;

    private LayoutInflater inflater;
    private List<String> items;
    private int mode;


    public SearchHistoryAdapter2(Context context, List<String> items, int mode) {
        this.mode=mode;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String info = items.get(i);
        SearchItemHolder holder;

        if (view == null) {
            holder = new SearchItemHolder();
            view = inflater.inflate(R.layout.item_search, viewGroup, false);
            holder.timeIv = (ImageView) view.findViewById(R.id.time_iv);
            holder.searchTv = (TextView) view.findViewById(R.id.tv_search);
            // Visibility is set only when a row is inflated; because mode never changes after
            // construction, recycled rows already have the right state.
            if (mode!=MODE_HISTORY){
                holder.timeIv.setVisibility(View.GONE);
            }
            view.setTag(holder);
        } else {
            holder = (SearchItemHolder) view.getTag();
        }
        holder.searchTv.setText(info);
        return view;
    }

    class SearchItemHolder {
        public TextView searchTv;
        public ImageView timeIv;

    }
}
