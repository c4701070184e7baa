/*
 * Shows a list of search-history strings, one per item_bo_search_history row, reusing each row's
 * single label through a holder kept as the view tag.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.utils.ListUtils;

import java.util.List;

//    简述： 搜索历史适配器。
public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * Held by reference, so edits to the caller's list show after notifyDataSetChanged.
     */
    private List<String> items;
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context, List<String> items) {
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Gives zero rows whenever ListUtils.isEmpty reports the list as empty.
        return ListUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder viewHolder;
        // The item is read before the row is prepared; it relies on position being below getCount,
        // as the list view passes it.
        String item = items.get(position);
        if (convertView == null) {
            viewHolder = new SearchHistoryViewHolder();
            // The row is inflated without attaching it to parent, because the list view adds the
            // returned view itself.
            convertView = inflater.inflate(R.layout.item_bo_search_history, parent,
                    false);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.bo_search_history_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchHistoryViewHolder) convertView.getTag();
        }

        viewHolder.label.setText(item);
        return convertView;
    }

    class SearchHistoryViewHolder {
        public TextView label;
    }
}
