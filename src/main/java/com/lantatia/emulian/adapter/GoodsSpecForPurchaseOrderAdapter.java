/*
 * Lays out parallel name and value lists as rows of three name/value pairs in left, right and end
 * columns of the item_spec_list layout. setData supplies both lists and refreshes the view;
 * getCount rounds the pair count up to whole rows, and getView reads indices i*3 to i*3+2 and
 * blanks the columns the last row has no pair for. names and values are read at the same indices,
 * so values must be at least as long as names.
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
 * 自定义适配器，3列显示商品属性
 */
public class GoodsSpecForPurchaseOrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<String> names, values;
    public final static int SPEC_TYPE = 1;

    private int nameColor = -1, valueColor = -1;

    public GoodsSpecForPurchaseOrderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * When a non-empty list is already held and a different list arrives, its contents are copied
     * into the held list so that list object stays in place; otherwise the passed reference itself
     * is kept. The same rule applies to values below.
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
        // Rounds up to whole rows of three: 7 names give (7+2)/3 = 3 rows, 9 give 3, 10 give 4.
        return names == null ? 0 : (names.size() + 2)/3;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh holder is built on every call but is only filled when a new row is inflated; a
        // recycled row's holder is taken from its tag instead.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.item_spec_list, viewGroup, false);
            holder.leftNameTv = view.findViewById(R.id.left_name_tv);
            holder.leftValueTv = view.findViewById(R.id.left_value_tv);
            holder.rightNameTv = view.findViewById(R.id.right_name_tv);
            holder.rightValueTv = view.findViewById(R.id.right_value_tv);
            holder.endNameTv = view.findViewById(R.id.end_name_tv);
            holder.endValueTv = view.findViewById(R.id.end_value_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
            holder.leftNameTv.setText(names.get(i * 3));
            holder.leftValueTv.setText(values.get(i * 3));

        // Worked case: with 7 names there are 3 rows, and in row 2 the test 3*3-1 = 8 > 7 holds,
        // so only index 6 shows. With 8 names 8 > 8 fails, but 9 > 8 holds in the next branch,
        // showing indices 6 and 7.
        if(i==getCount() -1 && getCount()*3-1>names.size()){  //最后一组，只有左边一项
            // Empty columns are cleared explicitly because a recycled row still holds text from
            // the position it showed before.
            holder.rightNameTv.setText("");
            holder.rightValueTv.setText("");
            holder.endNameTv.setText("");
            holder.endValueTv.setText("");
        }else if(i==getCount()-1 && getCount()*3>names.size()){ //最后一组，有左右两项
            holder.rightNameTv.setText(names.get(i*3+1));
            holder.rightValueTv.setText(values.get(i*3+1));
            holder.endNameTv.setText("");
            holder.endValueTv.setText("");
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
