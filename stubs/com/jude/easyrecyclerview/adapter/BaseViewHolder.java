/** Stand-in of the EasyRecyclerView library's BaseViewHolder, which can't be had here: a ViewHolder that inflates its layout and binds one item. */
package com.jude.easyrecyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Shows the item; called by RecyclerArrayAdapter when the holder is bound. */
    public void setData(M data) {
    }

    /** findViewById on the item view. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) itemView.findViewById(id);
    }
}
