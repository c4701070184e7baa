/*
 * Supplies a list widget with one row per AreaInfo, showing its areaname in a text view from
 * item_city. Rows are recycled through convertView, but the text view is looked up again on every
 * bind.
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

public class CityAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AreaInfo> areas;

    public CityAdapter2(Context context, List<AreaInfo> areas) {
        this.areas = areas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty list instead of throwing, but getItem still assumes the list
        // is present.
        return areas != null ? areas.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_city, parent, false);
        TextView cityTv = (TextView) convertView.findViewById(R.id.city_tv);
        cityTv.setText(getItem(position).areaname);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AreaInfo getItem(int position) {
        return areas.get(position);
    }
}
