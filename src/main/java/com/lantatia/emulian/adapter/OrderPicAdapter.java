/*
 * Displays a list of picture URLs in a RecyclerView, one item_order_pic cell per entry. The image
 * view is looked up once when each holder is created, and each bind passes that position's URL to
 * FrescoUtil.setImageUrl.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderPicAdapter extends RecyclerView.Adapter<OrderPicAdapter.PicViewHolder> {

    private LayoutInflater inflater;
    private List<String> pictures;

    public OrderPicAdapter(Context context, List<String> pictures) {
        this.inflater = LayoutInflater.from(context);
        this.pictures = pictures;
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, int position) {
        FrescoUtil.setImageUrl(holder.icon, pictures.get(position));
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_pic, parent, false);
        PicViewHolder holder = new PicViewHolder(view);

        // icon is set here instead of in the holder constructor, so a holder built any other way
        // would have a null icon at bind time.
        holder.icon = (SimpleDraweeView) view.findViewById(R.id.icon_iv);

        return holder;
    }

    @Override
    public int getItemCount() {
        return pictures != null ? pictures.size() : 0;
    }

    public static class PicViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView icon; // 图片

        public PicViewHolder(View itemView) {
            super(itemView);
        }
    }
}
