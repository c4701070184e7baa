/*
 * Shows a list of goods categories in which one item is highlighted as selected. selectedPosition
 * starts at 0, so the first item is highlighted before any tap. A tap records the tapped position
 * and rebinds every row, so only that row is fully opaque.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.OnSaleInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OnSaleAdapter extends RecyclerView.Adapter<OnSaleAdapter.OnSaleViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<OnSaleInfo> items;
    private OnItemClickListener listener;

    /**
     * Index of the highlighted item; rows at other positions are drawn at 30% opacity.
     */
    private int selectedPosition = 0;

    public OnSaleAdapter(Context context, List<OnSaleInfo> items, OnItemClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public OnSaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnSaleViewHolder(inflater.inflate(R.layout.item_onsale_wgoods, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(OnSaleViewHolder holder, int position) {
        // Alpha is set in both branches because recycled holders carry the alpha of their previous
        // position.
        if (position == selectedPosition) {
            holder.itemView.setAlpha(1.0f);
        } else {
            holder.itemView.setAlpha(0.3f);
        }

        OnSaleInfo onSale = items.get(position);
        holder.label.setText(onSale.catName);
        FrescoUtil.setImageUrl(holder.image, onSale.imgUrl);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    class OnSaleViewHolder extends CustomViewHolder {

        SimpleDraweeView image;
        TextView label;

        public OnSaleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);

            image = itemView.findViewById(R.id.goods_iv);
            label = itemView.findViewById(R.id.goods_tv);
        }

        @Override
        public void onClick(View v) {
            // The base click handling runs first. Then the new selection is stored and the whole
            // list is rebound, so the previously selected row dims as well.
            super.onClick(v);
            selectedPosition = getAdapterPosition();
            notifyDataSetChanged();
        }
    }
}
