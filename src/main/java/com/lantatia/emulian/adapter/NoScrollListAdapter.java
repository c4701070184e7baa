/*
 * Renders two parallel string lists as label and value rows, styled by a display mode. The mode is
 * set in the constructor or later with setDisplayMode, which also picks the row whose value is
 * drawn in red. getView applies the mode's styling, then writes the name and the value, replacing
 * an empty value with "-". Each position counted from names is also read from values, so values
 * must be at least as long as names. In the default and colon-hint modes the names list itself is
 * rewritten so that each name ends in a colon.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.utils.DeviceInfo;

import java.util.List;

public class NoScrollListAdapter extends BaseAdapter {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_COLON_HINT = 1;
    public static final int MODE_RIGHT_ALIGN = 2;
    public static final int MODE_HIGHLIGHT_RIGHT = 3;
    public static final int MODE_PADDED = 4;

    private List<String> names, values;
    private LayoutInflater inflater;
    private Context context;
    private int mode = MODE_DEFAULT;
    /**
     * -1 matches no position, so nothing is highlighted until setDisplayMode sets an index.
     */
    private int highlightIndex = -1;

    public NoScrollListAdapter(Context context, List<String> names, List<String> values) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.names = names;
        this.values = values;
    }

    public NoScrollListAdapter(Context context, List<String> names, List<String> values, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.names = names;
        this.values = values;
        this.mode = mode;
    }

    /**
     * Only stores the two values; rows pick them up the next time getView runs for them.
     */
    public void setDisplayMode(int mode, int highlightIndex) {
        this.mode = mode;
        this.highlightIndex = highlightIndex;
    }

    @Override
    public int getCount() {
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoScrollListHolder holder = new NoScrollListHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_no_scroll_list, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.list_item_text_view_name);
            holder.valueText = (TextView) convertView.findViewById(R.id.list_item_text_view_value);
            convertView.setTag(holder);
        } else {
            holder = (NoScrollListHolder) convertView.getTag();
        }
        // Each branch sets only some properties (gravity, color, padding); whatever a branch
        // leaves alone keeps the value a recycled row already had. A mode outside the five
        // constants skips styling entirely.
        switch (mode) {
            case MODE_HIGHLIGHT_RIGHT:
                holder.valueText.setGravity(Gravity.END);
                if (position == highlightIndex) {
                    holder.valueText.setTextColor(context.getResources().getColor(R.color.red_color));
                } else {
                    holder.valueText.setTextColor(context.getResources().getColor(R.color.title_color));
                }
                break;
            case MODE_COLON_HINT:
                // Appends a colon to the stored name once, so "Weight" becomes "Weight:" and later
                // binds see the colon and leave it alone. Empty names and names with a colon
                // anywhere are left as they are.
                if (!TextUtils.isEmpty(names.get(position)) && !names.get(position).contains(":"))
                    names.set(position, names.get(position) + ":");
                holder.valueText.setTextColor(context.getResources().getColor(R.color.hint_color));
                break;
            case MODE_PADDED:
                holder.valueText.setGravity(Gravity.END);
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.second_title_color));
                // 8dp insets on the left of the name and the right of the value, plus a 40dp
                // minimum height, converted to pixels for this device.
                holder.nameText.setPadding(DeviceInfo.dpToPx(context, 8), 0, 0, 0);
                holder.valueText.setPadding(0, 0, DeviceInfo.dpToPx(context, 8), 0);
                holder.nameText.setMinimumHeight(DeviceInfo.dpToPx(context, 40));
                break;
            case MODE_RIGHT_ALIGN:
                holder.valueText.setGravity(Gravity.END);
                break;
            case MODE_DEFAULT:
                if (!TextUtils.isEmpty(names.get(position)) && !names.get(position).contains(":"))
                    names.set(position, names.get(position) + ":");
                // Unlike the highlight-right mode, a value that is not highlighted here uses the
                // gray title color.
                if (position == highlightIndex) {
                    holder.valueText.setTextColor(context.getResources().getColor(R.color.red_color));
                } else {
                    holder.valueText.setTextColor(context.getResources().getColor(R.color.title_color_gray));
                }
                break;
        }
        holder.nameText.setText(names.get(position));
        // TextUtils.isEmpty counts both null and an empty string as empty, so either one shows
        // "-".
        if (TextUtils.isEmpty(values.get(position))) {
            holder.valueText.setText("-");
        } else {
            holder.valueText.setText(values.get(position));
        }
        return convertView;
    }

    static class NoScrollListHolder {
        TextView nameText, valueText;
    }
}
