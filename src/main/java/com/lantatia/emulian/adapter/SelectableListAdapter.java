/*
 * Shows items as text rows, with BOMerchantTypeInfo named by its name and String shown as itself,
 * and reports taps to an OnItemSelectedListener. In single-select mode the highlight is tracked in
 * two places: the selected flag on each BOMerchantTypeInfo, which survives rebinding, and
 * selectedView, the last tapped TextView, which is recoloured when another row is tapped. Because
 * rows are inflated fresh on every getView, selectedView always refers to a view created by an
 * earlier bind.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOMerchantTypeInfo;
import com.lantatia.emulian.utils.ListUtils;

import java.util.List;

/**
 * 具有选择功能的列表
 */
public class SelectableListAdapter<T> extends BaseAdapter {
    public interface OnItemSelectedListener<T> {
        void onSelected(T item);
    }

    private Context context;
    private List<T> items;
    private boolean singleSelect;
    private OnItemSelectedListener<T> listener;
    private TextView selectedView = null;

    public SelectableListAdapter(Context context, List<T> items, boolean singleSelect) {
        this.context = context;
        this.items = items;
        this.singleSelect = singleSelect;
    }

    @Override
    public int getCount() {
        // Returns 0 whenever ListUtils.isEmpty reports the list as empty.
        return ListUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on each call, so no holder or tag is
        // kept.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_bo_single, parent, false);
        final LinearLayout skuItemLayout = (LinearLayout) convertView.findViewById(R.id.bo_single_item_layout);
        final TextView skuItemTv = (TextView) convertView.findViewById(R.id.bo_single_item_name_tv);

        final T item = items.get(position);
        if (item instanceof BOMerchantTypeInfo) {
            BOMerchantTypeInfo info = (BOMerchantTypeInfo) item;
            skuItemTv.setText(info.name);

            // If this item is not highlighted, its own text is set to the title colour.
            if (singleSelect && info.selected) {
                skuItemTv.setTextColor(context.getResources().getColor(R.color.main_green_light));
            } else {
                // Rows are set to the title colour only after some row has been tapped; before
                // that they keep the layout's text colour.
                if (selectedView != null) {
                    skuItemTv.setTextColor(context.getResources().getColor(R.color.title_color));
                }
            }
        } else if (item instanceof String) {
            skuItemTv.setText((String) item);
        }

        skuItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the highlight changes, so it still sees the selected
                // flags from before the tap.
                if (listener != null) {
                    listener.onSelected(item);
                }

                if (singleSelect) {
                    // 将所有项目的选中状态设置为false
                    if (item instanceof BOMerchantTypeInfo) {
                        // Runs only when the tapped item is a BOMerchantTypeInfo and casts every
                        // element, so in single-select mode the list is expected to hold only that
                        // type.
                        for (T i : items) {
                            ((BOMerchantTypeInfo)i).selected = false;
                        }
                    }

                    // Recolours the previously tapped row unless it is this same TextView.
                    if (selectedView != null && !skuItemTv.equals(selectedView)) {
                        selectedView.setTextColor(context.getResources().getColor(R.color.title_color));
                    }
                    skuItemTv.setTextColor(context.getResources().getColor(R.color.main_green_light));
                    if (item instanceof BOMerchantTypeInfo) {
                        ((BOMerchantTypeInfo) item).selected = true;
                    }
                }

                // Stored in both modes, so in multi-select mode the bind code above still uses it
                // to decide on the title colour.
                selectedView = skuItemTv;
            }
        });

        return convertView;
    }

    /**
     * 替换列表内容
     */
    public void replaceItems(List<T> items) {
        // The held list is cleared and then refilled, so the caller's original list changes too.
        // Passing that same list keeps its current contents, and passing null throws.
        if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        }
        // Called even when the same list was passed, so the views are rebound in every case.
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }
}
