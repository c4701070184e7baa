/*
 * Lays out parallel lists of spec names and values as list rows, either one pair per row or two
 * pairs side by side. The type chooses which row layout is inflated and whether a row shows one
 * name/value pair or a left and a right pair. Optional colors override the name and value text
 * colors. setType, setSingleColumn and setColors do not notify, so a change made after the list is
 * shown appears only after setSpecs or another notifyDataSetChanged.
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

public class GoodsSpecAdapter extends BaseAdapter {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_SPEC = 1;
    public static final int TYPE_PURCHASE = 2;
    public static final int TYPE_PURCHASE_NEW = 3;

    private Context context;
    private LayoutInflater inflater;
    private List<String> names, values;
    private int type;
    private boolean singleColumn;

    /**
     * -1 means keep the layout's own color; opaque white is also -1 as a color int, so white
     * cannot be set through setColors.
     */
    private int nameColor = -1;
    private int valueColor = -1;

    public GoodsSpecAdapter(Context context) {
        this(context, null, null);
    }

    public GoodsSpecAdapter(Context context, List<String> specNames,
                            List<String> specValues) {
        this(context, specNames, specValues, 0, false);
    }

    public GoodsSpecAdapter(Context context, List<String> specNames,
                            List<String> specValues, int type, boolean singleColumn) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.names = specNames;
        this.values = specValues;
        this.type = type;
        this.singleColumn = singleColumn;
    }

    /**
     * When the adapter already holds a non-empty list that is not the one passed, that list's
     * contents are replaced in place, so the list object first handed in is the one that changes.
     * Otherwise the passed reference is adopted as is.
     */
    public void setSpecs(List<String> specNames, List<String> specValues) {
        if (ListUtils.isNotEmpty(names) && names != specNames) {
            names.clear();
            names.addAll(specNames);
        } else {
            names = specNames;
        }
        if (ListUtils.isNotEmpty(values) && values != specValues) {
            values.clear();
            values.addAll(specValues);
        } else {
            values = specValues;
        }
        notifyDataSetChanged();
    }

    public void setSingleColumn(boolean singleColumn) {
        this.singleColumn = singleColumn;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setColors(int nameColor, int valueColor) {
        this.nameColor = nameColor;
        this.valueColor = valueColor;
    }

    /**
     * In two-column mode the row count is ceil(size / 2): 5 names give (5 + 1) / 2 = 3 rows, and 4
     * names give 2.
     */
    @Override
    public int getCount() {
        if (names == null) return 0;
        return singleColumn ? names.size()
                : ((names.size() + 1) / 2);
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
        // The type is read only when a row is first inflated; a recycled view keeps the layout of
        // the type that built it.
        GoodsSpecViewHolder holder = new GoodsSpecViewHolder();
        if (convertView == null) {
            switch (type) {
                case TYPE_SOURCE:
                default:
                    convertView = inflater.inflate(
                            R.layout.item_source_spec_list, parent, false);
                    break;

                case TYPE_SPEC:
                    convertView = inflater.inflate(R.layout.item_spec_list,
                            parent, false);
                    break;

                case TYPE_PURCHASE:
                    convertView = inflater.inflate(
                            R.layout.item_purchase_spec_list, parent, false);
                    break;

                case TYPE_PURCHASE_NEW:
                    convertView = inflater.inflate(
                            R.layout.item_purchase_spec_new_list, parent, false);
                    break;
            }

            holder.leftName = (TextView) convertView.findViewById(R.id.left_name_tv);
            holder.leftValue = (TextView) convertView.findViewById(R.id.left_value_tv);
            holder.rightName = (TextView) convertView.findViewById(R.id.right_name_tv);
            holder.rightValue = (TextView) convertView.findViewById(R.id.right_value_tv);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.value = (TextView) convertView.findViewById(R.id.value_tv);
            convertView.setTag(holder);
        } else {
            holder = (GoodsSpecViewHolder) convertView.getTag();
        }

        // Colors apply only to the left and right views, not to the single name/value pair used by
        // TYPE_PURCHASE_NEW.
        if (valueColor != -1) {
            holder.leftValue.setTextColor(valueColor);
            holder.rightValue.setTextColor(valueColor);
        }
        if (nameColor != -1) {
            holder.leftName.setTextColor(nameColor);
            holder.rightName.setTextColor(nameColor);
        }

        // TYPE_PURCHASE_NEW shows the pair at position, so only singleColumn true makes getCount
        // cover every pair; in every mode values must be at least as long as names.
        if (type == TYPE_PURCHASE_NEW) {
            holder.name.setText(names.get(position));
            holder.value.setText(values.get(position));
        } else {
            // Row n shows pair 2n on the left and pair 2n + 1 on the right.
            holder.leftName.setText(names.get(position * 2));
            holder.leftValue.setText(values.get(position * 2));
            // The right half is blank only on the last row of an odd-sized list. With 5 names, row
            // 2 shows pair 4 and 3 * 2 > 5 leaves the right side empty; with 4 names, row 1 shows
            // pairs 2 and 3.
            if (position == getCount() - 1 && getCount() * 2 > names.size()) {
                holder.rightName.setText(null);
                holder.rightValue.setText(null);
            } else {
                holder.rightName.setText(names.get(position * 2 + 1));
                holder.rightValue.setText(values.get(position * 2 + 1));
            }
        }

        return convertView;
    }

    static class GoodsSpecViewHolder {
        TextView leftName;
        TextView leftValue;
        TextView rightName;
        TextView rightValue;

        TextView name;
        TextView value;
    }
}
