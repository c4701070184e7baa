/*
 * Supplies home-menu rows to a list or grid widget, each showing an icon loaded by URL through
 * FrescoUtil, a title, and a title color taken from the item's style string or from the layout's
 * default. Rows are reused through a view holder kept in each view's tag.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.HomeMenu;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeMenuAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<HomeMenu> menus;

    public HomeMenuAdapter(Context context, List<HomeMenu> menus) {
        this.context = context;
        this.menus = menus;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public HomeMenu getItem(int position) {
        return menus.get(position);
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeMenuViewHolder holder;
        if (convertView == null) {
            holder = new HomeMenuViewHolder();
            convertView = inflater.inflate(R.layout.item_home_menu, parent, false);
            convertView.setTag(holder);
            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            // The layout's original colors are captured once per inflated row, so a reused row
            // that held a custom color can be reset below.
            holder.defaultTextColors = holder.nameText.getTextColors();
        } else {
            // Reused rows already carry their looked-up views in the tag, so no findViewById calls
            // are repeated.
            holder = (HomeMenuViewHolder) convertView.getTag();
        }

        HomeMenu menu = getItem(position);
        FrescoUtil.setImageUrl(holder.iconView, menu.image_url);
        holder.nameText.setText(menu.title);

        // 设置文字颜色
        if (!TextUtils.isEmpty(menu.text_style)) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for strings it does not recognize.
            holder.nameText.setTextColor(Color.parseColor(menu.text_style));
        } else {
            holder.nameText.setTextColor(holder.defaultTextColors);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its index in the list.
        return position;
    }

    private class HomeMenuViewHolder {
        private SimpleDraweeView iconView;
        private TextView nameText;
        private ColorStateList defaultTextColors;
    }
}
