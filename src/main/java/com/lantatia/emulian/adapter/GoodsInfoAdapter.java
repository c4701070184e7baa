/*
 * Binds GoodsInfo records to market goods rows and caches each row's views in a GoodsViewHolder.
 * On every bind it loads a cover image, marks video goods with an icon, shows a corner badge for
 * direct-sales items, and fills a nested spec list. It also splits the price into amount and unit,
 * and shows an owner strip whose tap opens the owner's page or the login screen. Tapping anywhere
 * else on the row opens the source detail screen for those goods.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.view.NoScrollUnEnableListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GoodsInfoAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsInfo> goods;
    private LayoutInflater inflater;
    /**
     * Thumbnail size requested from ImageUrlBuilder, fixed at construction from a dimension
     * resource.
     */
    private int imageWidth;
    private int imageHeight;

    public GoodsInfoAdapter(Context context, List<GoodsInfo> goods) {
        this.context = context;
        this.goods = goods;
        inflater = LayoutInflater.from(context);
        imageWidth = this.context.getResources().getDimensionPixelSize(R.dimen.market_goods_image_w);
        // The height is three quarters of the width; a 200 px width gives 150, and the int cast
        // truncates any fraction.
        imageHeight = (int) (imageWidth * 0.75);
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public GoodsInfo getItem(int i) {
        return goods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class GoodsViewHolder {
        private SimpleDraweeView iconView, portraitView;
        private TextView nameView;
        private NoScrollUnEnableListView specView;
        private TextView priceView;
        private TextView priceUnitView;
        private SimpleDraweeView directView;
        private TextView userInfoView;
        private TextView homepageView;
        private LinearLayout userInfoLayout;
        private SimpleDraweeView videoIconView;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GoodsViewHolder holder;
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = inflater.inflate(R.layout.item_market_goods, viewGroup, false);
            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
            holder.portraitView = (SimpleDraweeView) convertView.findViewById(R.id.iv_portrait);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.specView = (NoScrollUnEnableListView) convertView.findViewById(R.id.spec_info_view);
            holder.priceView = (TextView) convertView.findViewById(R.id.price_tv);
            holder.priceUnitView = (TextView) convertView.findViewById(R.id.price_unit_tv);
            holder.directView = (SimpleDraweeView) convertView.findViewById(R.id.direct_iv);
            holder.userInfoView = (TextView) convertView.findViewById(R.id.user_info_tv);
            holder.userInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_user_info);
            holder.homepageView = (TextView) convertView.findViewById(R.id.user_info_homepage_tv);
            holder.videoIconView = (SimpleDraweeView) convertView.findViewById(R.id.video_icon_iv);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        final GoodsInfo item = getItem(i);
        // Requests the first image at the fixed thumbnail size. Each branch of the video block
        // below sets iconView again after this request.
        if (item.images != null && !item.images.isEmpty()) {
            FrescoUtil.setImageUrl(holder.iconView, ImageUrlBuilder.sizedThumbnail(item.images.get(0).fileurl, imageWidth, imageHeight));
        }
        holder.nameView.setText(item.pcatname + " " + item.catname);

        // The badge shows only when isDirectSales is exactly 1 and a cornerIcon URL is present.
        if (item.isDirectSales == 1 && !TextUtils.isEmpty(item.cornerIcon)) {
            holder.directView.setVisibility(View.VISIBLE);
            FrescoUtil.setImageUrl(holder.directView, item.cornerIcon);
        } else {
            holder.directView.setVisibility(View.GONE);
        }

        if (item.owner != null) {
            FrescoUtil.setImageUrl(holder.portraitView, item.owner.thumb);

        } else {
            // Clearing the controller drops any portrait a recycled row was still showing.
            holder.portraitView.setController(null);
        }

        // A row counts as video when type is "video", or when a videoicon is present and thumb
        // contains ".mp4". Both cases load thumb with a fixed suffix appended; all other rows load
        // thumb unchanged.
        if (!TextUtils.isEmpty(item.type) && item.type.equals("video")) {
            holder.videoIconView.setVisibility(View.VISIBLE);
            FrescoUtil.setImageUrl(holder.videoIconView, item.videoicon);
            FrescoUtil.setImageUrl(holder.iconView, item.thumb + "?vframe/jpg/offset/0");
        } else if (!TextUtils.isEmpty(item.videoicon) && !TextUtils.isEmpty(item.thumb) && item.thumb.contains(".mp4")) {
            holder.videoIconView.setVisibility(View.VISIBLE);
            FrescoUtil.setImageUrl(holder.videoIconView, item.videoicon);
            FrescoUtil.setImageUrl(holder.iconView, item.thumb + "?vframe/jpg/offset/0");
        } else {
            holder.videoIconView.setVisibility(View.GONE);
            FrescoUtil.setImageUrl(holder.iconView, item.thumb);
        }

        // A fresh spec adapter is made on each bind, set to layout type 1 and filled with this
        // item's group names and values.
        GoodsSpecThreeAdapter adapter = new GoodsSpecThreeAdapter(context);
        holder.specView.setAdapter(adapter);
        adapter.setLayoutType(1);
        adapter.setData(item.meta_new_listGrp_name, item.meta_new_listGrp_value);

        if (item.price != null) {
            // Text before the first slash is the amount and the next segment is the unit, so
            // "12.5/kg" shows "12.5" and "/kg". The -1 limit keeps a trailing empty part, so "12/"
            // shows "12" and "/"; text after a second slash is dropped.
            if (item.price.contains("/")) {
                String[] temp = item.price.split("/", -1);
                String price = temp[0];
                String unit = temp[1];
                holder.priceView.setText(price);
                holder.priceUnitView.setText("/" + unit);
            } else {
                holder.priceView.setText(item.price);
                holder.priceUnitView.setText("");
            }
        } else {
            holder.priceView.setText("");
            holder.priceUnitView.setText("");
        }

        // The strip needs both a key and a value, but only the value is displayed.
        if (!TextUtils.isEmpty(item.userInfoKey) && !TextUtils.isEmpty(item.userInfoValue)) {
            holder.userInfoView.setText(item.userInfoValue);
            holder.userInfoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.userInfoLayout.setVisibility(View.GONE);
        }

        holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked at tap time, so logging in while the list is open takes effect
                // without a rebind.
                if (MainApplication.isLoggedIn()) {
                    ActionRouter.openUserWebPage(context, item.userId);
                } else {
                    LoginActivity.start(context);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen is chosen by the item's catId and wgoodsId, captured fresh on
                // each bind.
                SourceDetailActivity.startByGoods(context, item.catId, item.wgoodsId);
            }
        });

        return convertView;
    }
}
