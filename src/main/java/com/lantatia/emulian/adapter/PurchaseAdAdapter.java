/*
 * Turns a list of AdvertisementInfo into rows of one image each, loaded from imageUrl through
 * FrescoUtil into an image view cached in the row's holder.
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

/**
 * 自定义适配器，用于采购详情广告图片
 */
public class PurchaseAdAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<AdvertisementInfo> ads;

    public PurchaseAdAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list; the view shows it after notifyDataSetChanged is called or after the
     * adapter is set on the view.
     */
    public void setAds(List<AdvertisementInfo> ads) {
        this.ads = ads;
    }

    @Override
    public int getCount() {
        // A null list reports no rows, so getView is not asked for any.
        return ads == null ? 0 : ads.size();
    }

    @Override
    public AdvertisementInfo getItem(int i) {
        return ads.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new holder is made only with a new row; recycled rows return theirs from the tag, so
        // the image view is looked up once per row.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_purchase_detail_adv, viewGroup, false);
            holder.adIcon = view.findViewById(R.id.ad_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AdvertisementInfo bean = ads.get(i);
        FrescoUtil.setImageUrl(holder.adIcon, bean.imageUrl);

        return view;
    }

    private class ViewHolder {
        private SimpleDraweeView adIcon;
    }

}
