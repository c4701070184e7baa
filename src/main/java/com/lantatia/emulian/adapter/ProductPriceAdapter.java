/*
 * Lists product names with their prices, each row built from a map with the keys "name" and
 * "price". getView reuses row views through a holder and fills them from getItem.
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
import java.util.Map;

/**
 * 产品价格适配器
 */

public class ProductPriceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Map<String, String>> items;

    public ProductPriceAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Map<String, String> getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PriceViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_product_price_list, viewGroup, false);
            holder = new PriceViewHolder();
            view.setTag(holder);
            holder.nameView = (TextView) view.findViewById(R.id.name_tv);
            holder.priceView = (TextView) view.findViewById(R.id.price_tv);
        } else {
            holder = (PriceViewHolder) view.getTag();
        }

        Map<String, String> item = getItem(i);
        holder.nameView.setText(item.get("name"));
        // The price string is inserted into the rmb_yuan_str format resource. If the map has no
        // "price" key, null is passed as the format argument.
        holder.priceView.setText(context.getString(R.string.rmb_yuan_str, item.get("price")));

        return view;
    }

    private class PriceViewHolder {
        TextView nameView;
        TextView priceView;
    }
}
