/*
 * Lays out parallel lists of spec names and values as rows, one pair per row or two side by side,
 * using a home-sale row layout for TYPE_SPEC. A right-hand pair that holds the placeholder is
 * blanked after binding. The type and column mode, set at construction or through setters, decide
 * the layout and the row shape, and setColors overrides the text colors. Setters other than
 * setSpecs do not notify, so they should be called before the list is shown or followed by
 * setSpecs or notifyDataSetChanged.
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

public class GoodsSpecForHomeSaleAdapter extends BaseAdapter {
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
     * -1 leaves the layout's own color; opaque white is the same int, so it cannot be chosen.
     */
    private int nameColor = -1;
    private int valueColor = -1;

    public GoodsSpecForHomeSaleAdapter(Context context) {
        this(context, null, null);
    }

    public GoodsSpecForHomeSaleAdapter(Context context, List<String> specNames,
                                       List<String> specValues) {
        this(context, specNames, specValues, 0, false);
    }

    public GoodsSpecForHomeSaleAdapter(Context context, List<String> specNames,
                                       List<String> specValues, int type, boolean singleColumn) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.names = specNames;
        this.values = specValues;
        this.type = type;
        this.singleColumn = singleColumn;
    }

    /**
     * When the adapter holds a different, non-empty list, its contents are replaced in place, so
     * the list first passed in is mutated; an empty or null current list is simply swapped for the
     * passed reference.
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
     * Two-column mode gives ceil(size / 2) rows, so 7 names give (7 + 1) / 2 = 4 rows;
     * single-column mode gives one row per name.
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
        // A fresh holder is made on every call, but it is replaced by the tagged one when a view
        // is recycled.
        GoodsSpecForHomeSaleViewHolder holder = new GoodsSpecForHomeSaleViewHolder();
        if (convertView == null) {
            // Only TYPE_SOURCE and TYPE_SPEC inflate a layout here, so the type must be one of
            // them when a row is first built, and a recycled row keeps the layout it was inflated
            // with.
            switch (type) {
                case TYPE_SOURCE:
                    convertView = inflater.inflate(
                            R.layout.item_source_spec_list, parent, false);
                    break;

                case TYPE_SPEC:
                    convertView = inflater.inflate(R.layout.item_spec_list_home_sale,
                            parent, false);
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
            holder = (GoodsSpecForHomeSaleViewHolder) convertView.getTag();
        }

        if (valueColor != -1) {
            holder.leftValue.setTextColor(valueColor);
            holder.rightValue.setTextColor(valueColor);
        }
        if (nameColor != -1) {
            holder.leftName.setTextColor(nameColor);
            holder.rightName.setTextColor(nameColor);
        }

        // TYPE_PURCHASE_NEW indexes by position directly, so it needs singleColumn true for the
        // rows to reach every pair.
        if (type == TYPE_PURCHASE_NEW) {
            holder.name.setText(names.get(position));
            holder.value.setText(values.get(position));
        } else {
            holder.leftName.setText(names.get(position * 2));
            holder.leftValue.setText(values.get(position * 2));
            // With an odd count the last row has no right pair: 7 names give 4 rows, and on row 3
            // the check 4 * 2 > 7 blanks the right side after pair 6 is shown on the left.
            if (position == getCount() - 1 && getCount() * 2 > names.size()) {
                holder.rightName.setText(null);
                holder.rightValue.setText(null);
            } else {
                holder.rightName.setText(names.get(position * 2 + 1));
                holder.rightValue.setText(values.get(position * 2 + 1));

                // blank out a right-hand pair that only holds the "空" placeholder
                if("空".equals(holder.rightName.getText().toString().trim())||"空".equals(holder.rightValue.getText().toString().trim())){
                    // A match in either the trimmed name or the trimmed value clears both; the
                    // left pair is never checked.
                    holder.rightName.setText("");
                    holder.rightValue.setText("");
                }

            }
        }

        return convertView;
    }

    static class GoodsSpecForHomeSaleViewHolder {
        TextView leftName;
        TextView leftValue;
        TextView rightName;
        TextView rightValue;

        TextView name;
        TextView value;
    }
}
