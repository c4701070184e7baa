/*
 * Wraps a ListView of sort orders and forwards the order the user picks to an OnSelectListener.
 * setOrderData builds a new SortOrderAdapter for each data set, so state held by an earlier
 * adapter is discarded.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.SortOrderAdapter;
import com.lantatia.emulian.bean.SortOrderInfo;

import java.util.List;

public class MarketOrderListView extends LinearLayout {
    private Context mContext;
    private ListView listView;
    private OnSelectListener onSelectListener;

    public MarketOrderListView(Context context) {
        this(context, null);
    }

    public MarketOrderListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MarketOrderListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        // Assigned after init, which uses its own parameter; setOrderData reads this field when it
        // builds the adapter.
        mContext = context;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_market_order_list_new, this);
        listView = (ListView) findViewById(R.id.order_listview);
    }

    public void setOnSelectListener(OnSelectListener l) {
        this.onSelectListener = l;
    }

    public void setOrderData(List<SortOrderInfo> data) {
        SortOrderAdapter adapter = new SortOrderAdapter(mContext, data);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The listener field is read only when a selection happens, so setOnSelectListener may be
        // called before or after setOrderData.
        adapter.setListener(new SortOrderAdapter.OnOrderSelectListener() {
            @Override
            public void onOrderSelectChanged(SortOrderInfo info) {
                if(onSelectListener != null) {
                    onSelectListener.onSelected(info);
                }
            }
        });
    }

    public interface OnSelectListener {
        void onSelected(SortOrderInfo info);
    }
}
