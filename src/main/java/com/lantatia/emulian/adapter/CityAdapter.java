/*
 * Feeds a list with one row per City, each row a single text view showing the city's name; rows
 * inflated from item_city are reused when the list hands one back.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.City;

import java.util.List;

public class CityAdapter extends BaseAdapter {

    private List<City> cities;
    private LayoutInflater inflater;

    public CityAdapter(Context context, List<City> cities) {
        this.cities = cities;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no items or views while nothing is
        // set.
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids follow position rather than the city.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_city, parent, false);
        }

        TextView nameTv = view.findViewById(R.id.city_tv);
        nameTv.setText(cities.get(i).getName());

        return view;
    }
}
