/*
 * Shows any list as single-line text rows, choosing each row's text from the runtime class of its
 * element. onBindViewHolder tests a fixed chain of bean types in order and reads one display field
 * from the first match. A few types get composed text, and anything unrecognised falls back to
 * toString. Set the click listener before rows are created, because it is passed to each holder
 * only when the holder is built.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOLocationInfo;
import com.lantatia.emulian.bean.BOMerchantTypeInfo;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.bean.DepositInfo;
import com.lantatia.emulian.bean.PlaceInfo;
import com.lantatia.emulian.bean.PortInfo;
import com.lantatia.emulian.bean.ServiceStationInfo;
import com.lantatia.emulian.bean.SpecInfo;
import com.lantatia.emulian.bean.WPayTypeInfo;
import com.lantatia.emulian.bean.WoodInfo;
import com.lantatia.emulian.bean.logistic.LogisticStationInfo;
import com.lantatia.emulian.bean.xmcredit.XMAreaInfo;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;

import java.util.List;

/**
 * 简单的List适配器
 */

public class SimpleAdapter<T> extends RecyclerView.Adapter<SimpleAdapter<T>.ItemViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; null is treated as an empty list.
     */
    private List<T> items;
    private OnItemClickListener listener;

    public SimpleAdapter(Context context, List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // A null element fails every instanceof test and reaches toString, which throws
        // NullPointerException.
        T object = items.get(position);

        // Checks run top to bottom and the first matching type wins, which matters only if one
        // listed bean extends another.
        if (object instanceof Category) {
            Category info = (Category) object;
            holder.textView.setText(info.catname);
        } else if (object instanceof PortInfo) {
            PortInfo info = (PortInfo) object;
            holder.textView.setText(info.areaname);
        } else if (object instanceof WoodInfo) {
            WoodInfo info = (WoodInfo) object;
            holder.textView.setText(info.mcatname);
        } else if (object instanceof PlaceInfo) {
            PlaceInfo info = (PlaceInfo) object;
            holder.textView.setText(info.proAreaName);
        } else if (object instanceof ServiceStationInfo) {
            ServiceStationInfo info = (ServiceStationInfo) object;
            holder.textView.setText(info.sStationName);
        } else if (object instanceof BankCard) {
            BankCard info = (BankCard) object;
            holder.textView.setText(info.bankName);
        } else if (object instanceof DepositInfo) {
            DepositInfo info = (DepositInfo) object;
            holder.textView.setText(info.depositeDisplay);
        } else if (object instanceof XMAreaInfo) {
            XMAreaInfo info = (XMAreaInfo) object;
            holder.textView.setText(info.areaName);
        } else if (object instanceof WPayTypeInfo) {
            WPayTypeInfo info = (WPayTypeInfo) object;
            holder.textView.setText(info.displayName);
        } else if (object instanceof SpecInfo) {
            SpecInfo info = (SpecInfo) object;
            // The length is followed by the metre character, so a specLength of 6 shows as "6米".
            holder.textView.setText(info.specLength + "米");
        } else if (object instanceof LogisticStationInfo) {
            LogisticStationInfo info = (LogisticStationInfo) object;
            // Name and code are joined by two spaces, for example a name then two spaces then the
            // station code.
            holder.textView.setText(info.stationName + "  " + info.stationCode);
        } else if (object instanceof BOLocationInfo) {
            BOLocationInfo info = (BOLocationInfo) object;
            holder.textView.setText(info.name);
        } else if (object instanceof BOMerchantTypeInfo) {
            BOMerchantTypeInfo info = (BOMerchantTypeInfo) object;
            holder.textView.setText(info.name);
        } else {
            // Any other type, including plain strings, shows whatever its toString returns.
            holder.textView.setText(object.toString());
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_simple_list, parent, false);
        // The current listener is captured here; later changes reach only holders built after the
        // change.
        return new ItemViewHolder(v, listener);
    }

    /**
     * Call this before the RecyclerView first lays out rows, or earlier holders keep the old
     * listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Non-static, so it is tied to its enclosing adapter; it holds the single text view of the row
     * layout.
     */
    class ItemViewHolder extends CustomViewHolder {
        TextView textView;

        public ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            textView = itemView.findViewById(R.id.list_item_text_view);
        }
    }
}
