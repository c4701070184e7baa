/*
 * Shows parallel key and value lists as label rows for an order, choosing the seller or
 * third-party layout by the type string. The row count follows keys, so values must have at least
 * as many entries as keys.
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

public class OrderKeyValueAdapter extends BaseAdapter {

    // 卖方、第三方
    public static final String SELLER_TYPE = "seller_type", OTHER_TYPE = "other_type";

    private Context context;
    private List<String> keys, values;
    /**
     * Chooses the row layout and is fixed at construction.
     */
    private String type;

    private LayoutInflater inflater;

    public OrderKeyValueAdapter(Context context,  List<String> keys, List<String> values, String type) {
        this.context = context;
        this.keys = keys;
        this.values = values;
        this.type = type;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return keys != null ? keys.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the key at the position, not the value.
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        KeyValueViewHolder holder = null;

        // The layout is chosen only when a row is first inflated; recycled rows keep theirs, which
        // matches because type never changes.
        if (convertView == null) {
            /* loadView */
            switch (type) {
                case SELLER_TYPE:
                    convertView = inflater.inflate(R.layout.item_new_order_seller, parent, false);
                    break;

                case OTHER_TYPE:
                    convertView = inflater.inflate(R.layout.item_new_order_other, parent, false);
                    break;

                // Any other type string falls back to the seller layout.
                default:
                    convertView = inflater.inflate(R.layout.item_new_order_seller, parent, false);
            }

            /* holder */
            holder = new KeyValueViewHolder();

            // Both layouts must provide key_tv and value_tv, since the holder looks them up the
            // same way for either.
            holder.keyText = (TextView) convertView.findViewById(R.id.key_tv);
            holder.valueText = (TextView) convertView.findViewById(R.id.value_tv);

            convertView.setTag(holder);
        } else {
            holder = (KeyValueViewHolder) convertView.getTag();
        }

        /* 设置数据 */
        holder.keyText.setText(keys.get(position) + "：");
        holder.valueText.setText(values.get(position));

        return convertView;
    }

    class KeyValueViewHolder {
        TextView keyText, valueText;
    }
}
