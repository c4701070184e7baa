/*
 * Lists bank types as icon-and-name rows in a RecyclerView, each bound straight from the BankCard
 * at the same position. Row clicks go through CustomViewHolder, using the listener held at the
 * moment the holder is created.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 银行卡类型 adapter
 */

public class BankTypeAdapter extends RecyclerView.Adapter<BankTypeAdapter.BankTypeViewHolder> {

    private List<BankCard> cards;

    private LayoutInflater inflater;

    private Context context;

    private OnItemClickListener itemClickListener;

    public BankTypeAdapter(Context context, List<BankCard> cards) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cards = cards;
    }

    /**
     * Reads the list directly, so the position must be within 0 to getItemCount() - 1.
     */
    public BankCard getCard(int position) {
        return cards.get(position);
    }

    @Override
    public void onBindViewHolder(BankTypeViewHolder holder, int position) {
        holder.bind(getCard(position));
    }

    @Override
    public BankTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bank_type, parent, false);
        // The listener is captured here, so it must be set before rows are created for it to reach
        // them.
        return new BankTypeViewHolder(view, itemClickListener);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Another name for setItemClickListener; both set the same field.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        setItemClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return cards == null ? 0 : cards.size();
    }

    class BankTypeViewHolder extends CustomViewHolder {

        SimpleDraweeView iconView;

        TextView nameView;

        public BankTypeViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            iconView = itemView.findViewById(R.id.icon_iv);
            nameView = itemView.findViewById(R.id.name_tv);
        }

        /**
         * Icon and name come straight from the card, with no lookup in AppCache.
         */
        public void bind(BankCard card) {
            FrescoUtil.setImageUrl(iconView, card.bankIcon);
            nameView.setText(card.bankName);
        }
    }
}
