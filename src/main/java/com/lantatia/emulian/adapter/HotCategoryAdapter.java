/*
 * Shows plain category names in a grid, one TextView cell per String, reusing recycled cells.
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
 * 最热品种网格列表适配器
 */
public class HotCategoryAdapter extends BaseAdapter {

    private List<String> categories;

    private LayoutInflater inflater;

    public HotCategoryAdapter(Context context, List<String> cities) {
        this.categories = cities;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getItem(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_category, parent, false);
        }
        // The cast needs the root of item_hot_category to be a TextView. The text is set on every
        // call so a recycled cell shows the new name.
        TextView textView = (TextView) convertView;
        textView.setText(getItem(position));
        return convertView;
    }
}
