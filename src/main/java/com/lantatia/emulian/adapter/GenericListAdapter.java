/*
 * Displays any list of beans in a RecyclerView as single-line text rows from the item_simple_list
 * layout. The adapter keeps the list it was given by reference rather than copying it.
 * onCreateViewHolder builds an ItemViewHolder carrying the current click listener.
 * onBindViewHolder picks each row's text by testing the item's runtime type against the known bean
 * classes, falling back to toString. The listener is handed over only when a holder is created, so
 * setOnItemClickListener must be called before the list is first laid out.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class GenericListAdapter<T> extends RecyclerView.Adapter<GenericListAdapter<T>.ItemViewHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference. getItemCount treats null as empty, so onBindViewHolder is only reached
     * when the list has elements.
     */
    private List<T> items;
    private Context context;
    private OnItemClickListener itemClickListener;

    public GenericListAdapter(Context context, List<T> items) {
        this.context = context;

        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public GenericListAdapter<T>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_simple_list, parent, false);
        // The listener is captured here, so holders created before setOnItemClickListener keep the
        // earlier, possibly null, listener.
        return new ItemViewHolder(v, itemClickListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ItemViewHolder extends CustomViewHolder {
        TextView textView;

        public ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);

            textView = (TextView) itemView.findViewById(R.id.list_item_text_view);
        }
    }

    @Override
    public void onBindViewHolder(GenericListAdapter<T>.ItemViewHolder holder, int position) {

        T item = items.get(position);
        // The chain is tested in order and the first matching type wins; each branch reads one
        // display field of that bean.
        if (item instanceof Category) {
            holder.textView.setText(((Category) item).catname);
        } else if (item instanceof PortInfo) {
            holder.textView.setText(((PortInfo) item).areaname);
        } else if (item instanceof WoodInfo) {
            holder.textView.setText(((WoodInfo) item).mcatname);
        } else if (item instanceof PlaceInfo) {
            holder.textView.setText(((PlaceInfo) item).proAreaName);
        } else if (item instanceof ServiceStationInfo) {
            holder.textView.setText(((ServiceStationInfo) item).sStationName);
        } else if (item instanceof BankCard) {
            holder.textView.setText(((BankCard) item).bankName);
        } else if (item instanceof DepositInfo) {
            holder.textView.setText(((DepositInfo) item).depositeDisplay);
        } else if (item instanceof XMAreaInfo) {
            holder.textView.setText(((XMAreaInfo) item).areaName);
        } else if (item instanceof WPayTypeInfo) {
            holder.textView.setText(((WPayTypeInfo) item).displayName);
        } else if (item instanceof SpecInfo) {
            // The spec length is shown with 米 appended, so a length of 6 becomes "6米".
            holder.textView.setText(((SpecInfo) item).specLength + "米");
        } else if (item instanceof LogisticStationInfo) {
            // Station name and station code are joined by two spaces.
            holder.textView.setText(((LogisticStationInfo) item).stationName + "  " + ((LogisticStationInfo) item).stationCode);
        } else if (item instanceof BOLocationInfo) {
            holder.textView.setText(((BOLocationInfo) item).name);
        } else if (item instanceof BOMerchantTypeInfo) {
            holder.textView.setText(((BOMerchantTypeInfo) item).name);
        } else {
            // Any other type, such as a plain String, shows its toString().
            holder.textView.setText(item.toString());
        }
    }
}
