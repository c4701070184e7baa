/*
 * Shows purchase-order business types as a single-choice list of tappable labels, with the row at
 * selectedPosition styled as selected. A tap on a label reports the position and the full list to
 * the BusinessTypeCallback. It then moves selectedPosition to that row and calls
 * notifyDataSetChanged, so every visible row is re-bound and only one carries the selected style.
 * The listener has to be set through setOnTypeSelectListener before any row is tapped, since the
 * click handler calls it directly.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.BusinessTypeCallback;
import com.lantatia.emulian.bean.PurchaseOrderBusinessType;

import java.util.List;

/**
 * 经营品类列表适配器
 */
public class BusinessTypeAdapter extends BaseAdapter {
    Context context;
    private List<PurchaseOrderBusinessType> types;
    private LayoutInflater inflater;
    BusinessTypeCallback  listener;
    /**
     * The row shown as selected: the first until another is tapped.
     */
    private int selectedPosition = 0;

    public BusinessTypeAdapter(Context context, List<PurchaseOrderBusinessType> types) {
        this.types = types;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores a single callback; a later call replaces the earlier one.
     */
    public void setOnTypeSelectListener(BusinessTypeCallback listener){
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return types != null ? types.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return types.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        BusinessTypeHolder holder ;
        final PurchaseOrderBusinessType item = types.get(position);
        if (view == null) {
            holder = new BusinessTypeHolder();
            view = inflater.inflate(R.layout.item_business_type, viewGroup, false);
            holder.nameText = (TextView) view.findViewById(R.id.tv_history_record);
            view.setTag(holder);
        } else {
            holder = (BusinessTypeHolder) view.getTag();
        }
        holder.nameText.setText(item.config_name);

        //设置选中项，默认第一项
        if (position==selectedPosition){
            holder.nameText.setBackgroundResource(R.drawable.btn_bg_green_stroke_selected);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.green_light));
        }else {
            holder.nameText.setBackgroundResource(R.drawable.btn_bg_green_stroke_unselected);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.title_color));
        }
        // A new click listener is attached on every bind, so the captured position always matches
        // the row this view currently shows.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, with the position and the whole list, before the
                // rows are restyled.
                listener.onBusinessTypes(position,types);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        return view;
    }

    class BusinessTypeHolder {
        public TextView nameText;

    }
}
