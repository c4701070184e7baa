/*
 * Shows an order's pictures in a list, one SimpleDraweeView per row, with each image address
 * passed to ImageLoader when its row is bound. The holder's image view is looked up in
 * onCreateViewHolder, not in the ViewHolder constructor.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatia.emulian.R;
import com.lantatia.emulian.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 订单图片列表适配器
 */
public class OrderPicGalleryAdapter extends RecyclerView.Adapter<OrderPicGalleryAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<String> pictures;

    public OrderPicGalleryAdapter(Context context, List<String> pics) {
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, so the owner must notify the adapter after changing it.
        pictures = pics;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageLoader.load(holder.image, pictures.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so get is never called on it.
        return pictures != null ? pictures.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_pic, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The image field is set only here; a ViewHolder built any other way has a null image.
        holder.image = (SimpleDraweeView) view.findViewById(R.id.icon_iv);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
