/*
 * Adapts a list of AdvertisementInfo to rows that each show one Fresco image view, hidden when the
 * item is not marked for display. setItems sets the list, and getCount, getItem and getView read
 * it directly. Rows are recycled through a holder stored in the view's tag.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.AdvertisementInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdvertisementAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    List<AdvertisementInfo> items;

    private class AdvertisementViewHolder {
        public SimpleDraweeView image;
    }

    public AdvertisementAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Stores the reference only and triggers no refresh here; a null list makes getCount report
     * zero.
     */
    public void setItems(List<AdvertisementInfo> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AdvertisementViewHolder holder = null;

        if (convertView == null) {
            holder = new AdvertisementViewHolder();
            convertView = inflater.inflate(R.layout.item_advertisement, parent, false);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.advertisement);
            convertView.setTag(holder);

        } else {
            holder = (AdvertisementViewHolder) convertView.getTag();
        }

        AdvertisementInfo info = items.get(position);
        // Only the exact string "1" shows the image, and any other value hides it. Both branches
        // set visibility, so a recycled row never keeps its previous item's state.
        if (info.isDisplay.equals("1")) {
            FrescoUtil.setImageUrl(holder.image, info.imageUrl);
            holder.image.setVisibility(View.VISIBLE);
        }
        else{
            holder.image.setVisibility(View.GONE);
        }

        return convertView;
    }
}
