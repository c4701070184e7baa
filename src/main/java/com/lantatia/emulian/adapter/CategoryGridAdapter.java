/*
 * Binds a list of Category objects to grid cells that show each category's catname, reusing
 * inflated cells through a holder kept in the view's tag. The constructor also derives itemWidth
 * as half of the screen width left after subtracting 12dp, which suits two columns.
 */
package com.lantatia.emulian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.ScreenMetrics;
import com.lantatia.emulian.utils.ScrollUtils;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {

    private List<Category> categories;
    private LayoutInflater inflater;
    private Context context;
    private int itemWidth;

    public CategoryGridAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context is cast to Activity here, so this adapter must be built with an Activity.
        float density = ScreenMetrics.from((Activity) context).density;
        // Example: with screenWidth 1080 and a dpToPx result of 36, itemWidth is (1080 - 36) / 2 =
        // 522 pixels.
        itemWidth = (MainApplication.screenWidth - ScrollUtils.dpToPx(12.0F, density)) / 2;
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CategoryHolder holder;
        if (view == null) {
            // Inflating happens only when no recycled view is offered; otherwise the holder from
            // the tag skips the findViewById lookup.
            view = inflater.inflate(R.layout.item_clasify_gridview, parent, false);
            holder = new CategoryHolder();
            holder.nameText = (TextView) view.findViewById(R.id.name_tv);
            view.setTag(holder);
        } else {
            holder = (CategoryHolder) view.getTag();
        }
        Category cat = getItem(position);
        holder.nameText.setText(cat.catname);
        return view;
    }

    class CategoryHolder {
        TextView nameText;
    }
}
