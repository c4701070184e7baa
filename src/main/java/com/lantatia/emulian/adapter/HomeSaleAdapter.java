/*
 * Binds one goods entry per ListView row in the item_home_sale layout. Each row shows the name,
 * edit date, spec, price with unit and a direct-sales corner icon; video entries also get a video
 * badge and a video-frame cover. getView reuses a HomeSaleViewHolder stored in the row tag. It
 * then resets every view's text or visibility from the current GoodsInfo, so a recycled row
 * carries nothing over from its previous entry.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.view.spec.SpecInfoViewForHomeSale;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeSaleAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsInfo> goods;

    private LayoutInflater inflater;

    /**
     * Thumbnail request size is half the screen width at a 3:2 ratio, e.g. a 720 px screen gives
     * 360 x 240.
     */
    private int imageWidth, imageHeight;

    public HomeSaleAdapter(Context context, List<GoodsInfo> goods) {
        this.context = context;
        this.goods = goods;

        inflater = LayoutInflater.from(context);

        imageWidth = MainApplication.screenWidth / 2;
        imageHeight = (int) (imageWidth / 1.5f);
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public GoodsInfo getItem(int position) {
        // Expects goods to be non-null and position to be within getCount.
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HomeSaleViewHolder holder = null;
        if (convertView == null) {
            holder = new HomeSaleViewHolder();
            convertView = inflater.inflate(R.layout.item_home_sale, parent, false);
            // The tag is set before the fields are filled; it is the same holder object, so later
            // lookups see the filled fields.
            convertView.setTag(holder);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
            holder.spec = (SpecInfoViewForHomeSale) convertView.findViewById(R.id.spec_info_view);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            holder.price = (TextView) convertView.findViewById(R.id.price_tv);
            holder.priceUnit = (TextView) convertView.findViewById(R.id.price_unit_tv);
            holder.directIcon = (SimpleDraweeView) convertView.findViewById(R.id.direct_iv);
            holder.videoIcon = (SimpleDraweeView) convertView.findViewById(R.id.video_icon_iv);

            // Key 1 is set once per inflated row, not on each bind.
            holder.spec.setKey(1);
        } else {
            holder = (HomeSaleViewHolder) convertView.getTag();
        }

        GoodsInfo goodsInfo = getItem(position);
        holder.name.setText(goodsInfo.getGoodsName());
        // editTime is treated as seconds; multiplying by 1000L gives milliseconds in long
        // arithmetic before formatting as month.day.
        holder.time.setText(DateUtils.formatDate(goodsInfo.editTime * 1000L, "MM.dd"));
        holder.spec.setData(goodsInfo.meta_listGrp_name, goodsInfo.meta_listGrp_value);

        if (null != goodsInfo.price) {
            // A price like "120/t" splits into "120" and unit "/t". "120/" splits to just "120",
            // so the unit shows as "/". More than one slash leaves both parts empty, and only "/"
            // shows.
            if (goodsInfo.price.contains("/")) {
                String priceStr = "", priceUnit = "";
                String[] priceAndUnit = goodsInfo.price.split("/");
                if (priceAndUnit.length == 2) {
                    priceStr = priceAndUnit[0];
                    priceUnit = priceAndUnit[1];
                } else if (priceAndUnit.length == 1) {
                    priceStr = priceAndUnit[0];
                }

                holder.price.setText(priceStr);
                holder.priceUnit.setText("/" + priceUnit);
            } else {
                holder.price.setText(goodsInfo.price);
                // The unit is cleared explicitly so a recycled row does not keep the previous
                // entry's unit.
                holder.priceUnit.setText("");
            }
        } else {
            holder.price.setText("");
            holder.priceUnit.setText("");
        }

        // The corner icon shows only for direct sales (flag 1) with a non-empty icon URL;
        // otherwise it is GONE.
        if (goodsInfo.isDirectSales == 1 && !TextUtils.isEmpty(goodsInfo.cornerIcon)) {
            holder.directIcon.setVisibility(View.VISIBLE);
            FrescoUtil.setImageUrl(holder.directIcon, goodsInfo.cornerIcon);
        } else {
            holder.directIcon.setVisibility(View.GONE);
        }
        
        // For type "video", the cover is loaded from thumb with a vframe/jpg offset-0 query
        // appended, bypassing sizedThumbnail. Other types load the sized thumbnail and hide the
        // video badge.
        if (!TextUtils.isEmpty(goodsInfo.type) && goodsInfo.type.equals("video")) {
            holder.videoIcon.setVisibility(View.VISIBLE);
            FrescoUtil.setImageUrl(holder.videoIcon, goodsInfo.videoicon);


            String videoCover = goodsInfo.thumb + "?vframe/jpg/offset/0";
            FrescoUtil.setImageUrl(holder.icon, videoCover);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
            FrescoUtil.setImageUrl(holder.icon, ImageUrlBuilder.sizedThumbnail(goodsInfo.thumb, imageWidth, imageHeight));
        }

        return convertView;
    }

    /**
     * Holds one row's child views; it is created once per inflated view and kept as that view's
     * tag.
     */
    private class HomeSaleViewHolder {
        private SimpleDraweeView icon;
        private TextView name;
        private TextView time;
        private SpecInfoViewForHomeSale spec;
        private TextView price;
        private TextView priceUnit;
        private SimpleDraweeView directIcon ;
        private SimpleDraweeView videoIcon;
    }
}
