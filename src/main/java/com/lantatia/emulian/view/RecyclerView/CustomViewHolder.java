package com.lantatia.emulian.view.RecyclerView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 整个条目可点击的 ViewHolder，点击时把 View 和 getAdapterPosition() 交给 OnItemClickListener。
 */
public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnItemClickListener listener;

    public CustomViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // NO_POSITION: the row is being removed or not laid out yet.
        int position = getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(v, position);
        }
    }
}
