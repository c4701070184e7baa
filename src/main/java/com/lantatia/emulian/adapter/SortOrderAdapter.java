/*
 * Shows sort options as tappable rows and highlights those whose isSelect flag is set. On a tap it
 * marks the tapped option as the only selected one, then tells the listener. Each row is inflated
 * anew on every getView call, with no view reuse.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.SortOrderInfo;
import com.lantatia.emulian.utils.ListUtils;

import java.util.List;

public class SortOrderAdapter extends BaseAdapter {
    private List<SortOrderInfo> orders;
    private SortOrderInfo selected;
    private Context context;

    private OnOrderSelectListener listener;

    public SortOrderAdapter(Context context, List<SortOrderInfo> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setListener(OnOrderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(orders) ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_market_order_item, parent, false);
        TextView orderButton = (TextView) view.findViewById(R.id.order_btn);
        final SortOrderInfo order = orders.get(position);
        orderButton.setText(order.orderTypeDisplay);

        // Only selected rows get a color; the rest keep the layout's default text color, since
        // each row is a freshly inflated view.
        if (order.isSelect) {
            orderButton.setTextColor(context.getResources().getColor(R.color.main_color));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap changes nothing, not even the selection flags; the
                // adapter does not redraw itself, so the highlight changes only when the list is
                // refreshed elsewhere.
                if (listener != null) {
                    selectOrder(order);
                    listener.onOrderSelectChanged(order);
                }
            }
        });

        return view;
    }

    /**
     * 选择当前order
     */
    private void selectOrder(SortOrderInfo order) {
        if (orders == null)
            return;

        // Every flag is cleared first so that only the tapped option ends up selected.
        for (SortOrderInfo info : orders) {
            info.isSelect = false;
        }

        order.isSelect = true;
    }

    public interface OnOrderSelectListener {
        void onOrderSelectChanged(SortOrderInfo order);
    }
}
