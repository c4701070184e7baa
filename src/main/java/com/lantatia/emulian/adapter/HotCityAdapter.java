/*
 * Shows city names in a grid, one TextView cell per AreaInfo, displaying its areaname and reusing
 * recycled cells.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.AreaInfo;

import java.util.List;

/**
 * 最热城市网格列表适配器
 */
public class HotCityAdapter extends BaseAdapter {

    private List<AreaInfo> cities;

    private LayoutInflater inflater;

    public HotCityAdapter(Context context, List<AreaInfo> cities) {
        this.cities = cities;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public AreaInfo getItem(int position) {
        return cities.get(position);
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
        return cities != null ? cities.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_city, parent, false);
        }
        // The cast needs the root of item_hot_city to be a TextView. The text is set on every call
        // so a recycled cell shows the new city.
        TextView textView = (TextView) convertView;
        textView.setText(getItem(position).areaname);
        return convertView;
    }
}
