/*
 * Shows parallel name and value lists either three pairs per row or, with the new purchase layout,
 * one pair per row. The constructors set the lists, layout type and flat mode, and setData,
 * setFlat, setLayoutType and setTextColors change them later; of these only setData refreshes the
 * view. getCount uses flat to choose between one row per name and rows of three, while getView
 * uses layoutType to pick both the inflated layout and per-pair or per-three binding. A
 * three-column layout reads index i*3, so a flat row count only fits TYPE_PURCHASE_NEW.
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

/**
 * 自定义适配器，3列显示属性
 */
public class GoodsSpecThreeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private boolean flat; //是否平铺（每项一行），否则每3项一组
    private List<String> names, values;
    public static final int TYPE_SOURCE = 0; //产地属性
    public static final int TYPE_SPEC = 1; //商品属性
    public static final int TYPE_PURCHASE = 2; //采购属性
    public static final int TYPE_PURCHASE_NEW = 3; //采购属性，新布局

    private int layoutType; //布局类型，取值见TYPE常量
    /**
     * -1 means no override: getView only recolours text when a colour other than -1 was set.
     */
    private int nameColor = -1, valueColor = -1;

    public GoodsSpecThreeAdapter(Context context) {
        // Starts with no lists, so getCount returns 0 until setData supplies them.
        this(context, null, null);
    }

    public GoodsSpecThreeAdapter(Context context, List<String> names, List<String> values) {
        // Defaults to the origin layout with pairs grouped in threes.
        this(context, names, values, TYPE_SOURCE, false);
    }

    public GoodsSpecThreeAdapter(Context context, List<String> names, List<String> values, int layoutType, boolean flat) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.names = names;
        this.values = values;
        this.layoutType = layoutType;
        this.flat = flat;
    }

    /**
     * A held non-empty list is refilled in place when a different list is passed; otherwise the
     * passed list is adopted as it is. names and values follow this rule separately.
     */
    public void setData(List<String> names, List<String> values) {
        if (ListUtils.isNotEmpty(this.names) && this.names != names) {
            this.names.clear();
            this.names.addAll(names);
        } else {
            this.names = names;
        }

        if (ListUtils.isNotEmpty(this.values) && this.values != values) {
            this.values.clear();
            this.values.addAll(values);
        } else {
            this.values = values;
        }
        notifyDataSetChanged();
    }

    /**
     * setFlat and setLayoutType do not notify, so the list keeps its current rows until setData or
     * notifyDataSetChanged runs.
     */
    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * 设置文字颜色
     *
     * @param nameColor  名称颜色
     * @param valueColor 值颜色
     */
    public void setTextColors(int nameColor, int valueColor) {
        this.nameColor = nameColor;
        this.valueColor = valueColor;
    }

    @Override
    public int getCount() {
        if (names == null) {
            return 0;
        } else if (flat) {
            return names.size();
        } else {
            // Rounds up to whole groups: 4 names give (4+2)/3 = 2 rows.
            return (names.size() + 2)/3;
        }

    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            // The layout is chosen only when a row is inflated, so a recycled row keeps the layout
            // it was built with; unknown types fall back to the origin layout.
            switch (layoutType) {
                case TYPE_SOURCE:
                    view = inflater.inflate(R.layout.item_source_spec_list, viewGroup, false);
                    break;
                case TYPE_SPEC:
                    view = inflater.inflate(R.layout.item_spec_list, viewGroup, false);
                    break;
                case TYPE_PURCHASE:
                    view = inflater.inflate(R.layout.item_purchase_spec_list, viewGroup, false);
                    break;
                case TYPE_PURCHASE_NEW:
                    view = inflater.inflate(R.layout.item_purchase_spec_new_list, viewGroup, false);
                    break;
                default:
                    view = inflater.inflate(R.layout.item_source_spec_list, viewGroup, false);
                    break;
            }

            holder.leftNameTv = view.findViewById(R.id.left_name_tv);
            holder.leftValueTv = view.findViewById(R.id.left_value_tv);
            holder.rightNameTv = view.findViewById(R.id.right_name_tv);
            holder.rightValueTv = view.findViewById(R.id.right_value_tv);
            holder.endNameTv = view.findViewById(R.id.end_name_tv);
            holder.endValueTv = view.findViewById(R.id.end_value_tv);
            // nameTv and valueTv are looked up for every layout; a layout without those ids leaves
            // them null, and only the TYPE_PURCHASE_NEW branch reads them.
            holder.nameTv = view.findViewById(R.id.name_tv);
            holder.valueTv = view.findViewById(R.id.value_tv);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only the left and right columns are recoloured; the end column keeps its layout colour.
        // A colour set here stays on the row when it is recycled.
        if (valueColor != -1) {
            holder.leftValueTv.setTextColor(valueColor);
            holder.rightValueTv.setTextColor(valueColor);
        }

        if (nameColor != -1) {
            holder.leftNameTv.setTextColor(nameColor);
            holder.rightNameTv.setTextColor(nameColor);
        }

        // One pair per row at index i, matching the flat row count.
        if (layoutType == TYPE_PURCHASE_NEW) {
            holder.nameTv.setText(names.get(i));
            holder.valueTv.setText(values.get(i));
        } else {
            holder.leftNameTv.setText(names.get(i * 3));
            holder.leftValueTv.setText(values.get(i * 3));

            // Only the last row can be short: with 5 names there are 2 rows, and row 1 tests 2*3-1
            // = 5 > 5 (false), then 6 > 5 (true), showing indices 3 and 4.
            if(i==getCount() -1 && getCount()*3-1>names.size()){  //最后一组，只有左边一项
                // setText(null) shows empty text, clearing what a recycled row held before.
                holder.rightNameTv.setText(null);
                holder.rightValueTv.setText(null);
                holder.endNameTv.setText(null);
                holder.endValueTv.setText(null);
            }else if(i==getCount()-1 && getCount()*3>names.size()){ //最后一组，有左右两项
                holder.rightNameTv.setText(names.get(i*3+1));
                holder.rightValueTv.setText(values.get(i*3+1));
                holder.endNameTv.setText(null);
                holder.endValueTv.setText(null);
            }else{
                holder.rightNameTv.setText(names.get(i*3+1));
                holder.rightValueTv.setText(values.get(i*3+1));
                holder.endNameTv.setText(names.get(i*3+2));
                holder.endValueTv.setText(values.get(i*3+2));
                if ("空".equals(holder.endNameTv.getText().toString().trim()) || "空".equals(holder.endValueTv.getText().toString().trim())) { //名称或值为“空”时，清空第三列
                    holder.endNameTv.setText("");
                    holder.endValueTv.setText("");
                }
            }
        }

        return view;
    }

    static class ViewHolder {
        TextView leftNameTv;
        TextView leftValueTv;
        TextView rightNameTv;
        TextView rightValueTv;
        TextView endNameTv;
        TextView endValueTv;

        TextView nameTv, valueTv;
    }
}
