/*
 * Builds the rows of a goods list for a ListView, where each GoodsInfo becomes either a goods row
 * or an ad row depending on its adType. getView inflates or reuses a row, finds its holder under a
 * tag keyed by the layout id, then fills it. Goods rows get images, name, a spec list, price and
 * seller info, and a tap opens the source detail page. Ad rows show one image and pass the item to
 * ActionRouter on tap. Thumbnail sizes come from one dimension resource with a 4:3 ratio computed
 * in the constructor.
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
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.bean.SourceImage;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.view.NoScrollUnEnableListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 现货信息列表的适配器
 */
public class GoodsAdapter extends BaseAdapter {

    private List<GoodsInfo> goods;

    private LayoutInflater inflater;

    private int imageHeight, imageWidth;

    private Context context;

    /**
     * 广告 布局 类型
     */
    public static final int TYPE_AD = 1;
    /**
     * 交易商品 布局 类型
     */
    public final static int TYPE_GOODS = 0;
    /**
     * 推广标记
     */
    public final static String PROMOTION_FLAG = "1";

    public GoodsAdapter(Context context, List<GoodsInfo> goods) {
        this.context = context;
        this.goods = goods;
        inflater = LayoutInflater.from(context);
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.market_goods_image_w);
        // Height is three quarters of the width, e.g. a 200 px width gives 150 px.
        imageHeight = (int) ((double)imageWidth * 0.75d);

    }

    @Override
    public GoodsInfo getItem(int position) {
        return goods.get(position);
    }

    /**
     * Only replaces the list reference; the ListView redraws after the caller calls
     * notifyDataSetChanged.
     */
    public void updateGoods(List<GoodsInfo> goods) {
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types the ListView only hands back a convertView inflated for the same type,
        // which keeps the tag lookups in getView matching.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only adType 1 makes an ad row; every other value gives a goods row.
        if (goods.get(position).adType != 1) {
            return TYPE_GOODS;
        } else {
            return 1;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        GoodsViewHolder holder0 = null;
        AdViewHolder holder1 = null;

        // Each holder is stored under its own layout id as the tag key, and the reuse branch reads
        // it back with that same key.
        if (convertView == null) {
            switch (type) {
                case TYPE_GOODS:
                    holder0 = new GoodsViewHolder();
                    convertView = inflater.inflate(R.layout.item_market_goods, parent, false);

                    holder0.iconView = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);

                    holder0.portraitView = (SimpleDraweeView) convertView.findViewById(R.id.iv_portrait);

                    holder0.generalizeView = (SimpleDraweeView) convertView.findViewById(R.id.generilize_iv);

                    holder0.nameView = (TextView) convertView.findViewById(R.id.name_tv);

                    holder0.specListView = (NoScrollUnEnableListView) convertView.findViewById(R.id.spec_info_view);

                    holder0.priceView = (TextView) convertView.findViewById(R.id.price_tv);

                    holder0.priceUnitView = (TextView) convertView.findViewById(R.id.price_unit_tv);

                    holder0.directView = (SimpleDraweeView) convertView.findViewById(R.id.direct_iv);

                    holder0.userInfoView = (TextView) convertView.findViewById(R.id.user_info_tv);

                    holder0.userInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_user_info);

                    holder0.homepageView = (TextView) convertView.findViewById(R.id.user_info_homepage_tv);

                    holder0.videoIconView = convertView.findViewById(R.id.video_icon_iv);

                    convertView.setTag(R.layout.item_market_goods, holder0);
                    break;
                case TYPE_AD:
                    holder1 = new AdViewHolder();
                    convertView = inflater.inflate(R.layout.item_market_adv, parent, false);
                    holder1.adIconView = (SimpleDraweeView) convertView.findViewById(R.id.ad_icon);
                    convertView.setTag(R.layout.item_market_adv, holder1);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_GOODS:
                    holder0 = (GoodsViewHolder) convertView.getTag(R.layout.item_market_goods);
                    break;
                case TYPE_AD:
                    holder1 = (AdViewHolder) convertView.getTag(R.layout.item_market_adv);
                    break;
            }
        }
        switch (type) {
            case TYPE_GOODS: {
                final GoodsInfo item = getItem(position);

                // The promotion icon shows only when isPromotion equals the string "1"; null or
                // any other value hides it.
                if (PROMOTION_FLAG.equals(item.isPromotion)) {
                    FrescoUtil.setImageUrl(holder0.generalizeView, item.promotionIcon);
                    holder0.generalizeView.setVisibility(View.VISIBLE);
                } else {
                    holder0.generalizeView.setVisibility(View.GONE);
                }
                //设置图片
                List<SourceImage> imagList = item.images;
                // Loads the first listed image. Either branch of the video check below sets
                // iconView again from item.thumb, so the view ends with that later request.
                if (imagList != null && !imagList.isEmpty()) {
                    FrescoUtil.setImageUrl(holder0.iconView, ImageUrlBuilder.sizedThumbnail(item.images.get(0).fileurl, imageWidth, imageHeight));
                }
                //设置名称
                holder0.nameView.setText(item.pcatname + " " + item.catname);

                //设置认证图标
                if (item.isDirectSales == 1 && !TextUtils.isEmpty(item.cornerIcon)) {
                    holder0.directView.setVisibility(View.VISIBLE);
                    FrescoUtil.setImageUrl(holder0.directView, item.cornerIcon);
                } else {
                    holder0.directView.setVisibility(View.GONE);
                }

                //设置自定义头像
                if (item.owner != null) {
                    FrescoUtil.setImageUrl(holder0.portraitView, item.owner.thumb);
                } else {
                    // Clears the portrait so a recycled row does not keep the previous item's
                    // picture.
                    holder0.portraitView.setImageURI((android.net.Uri) null);
                }
                // 视频
                if (!TextUtils.isEmpty(item.type) && item.type.equals("video")) {
                    // Video items show the video badge and load the thumb URL with a fixed query
                    // suffix appended, instead of a sized thumbnail.
                    holder0.videoIconView.setVisibility(View.VISIBLE);
                    FrescoUtil.setImageUrl(holder0.videoIconView, item.videoicon);
                    FrescoUtil.setImageUrl(holder0.iconView, item.thumb + "?vframe/jpg/offset/0");
                } else {
                    holder0.videoIconView.setVisibility(View.GONE);
                    FrescoUtil.setImageUrl(holder0.iconView, ImageUrlBuilder.sizedThumbnail(item.thumb, imageWidth, imageHeight));
                }
                // A fresh spec adapter is made on every bind, so the spec list never keeps rows
                // from the view's previous item.
                GoodsSpecThreeAdapter adapterGs = new GoodsSpecThreeAdapter(context);

                holder0.specListView.setAdapter(adapterGs);

                adapterGs.setLayoutType(1);

                adapterGs.setData(item.meta_new_listGrp_name, item.meta_new_listGrp_value);

                //设置价格，以"/"分隔显示，没有则以当前值显示
                if (item.price != null) {
                    // Splits at every "/", keeping trailing empty parts: "12/kg" shows "12" and
                    // "/kg", "12/" shows "12" and "/", and "1/2/3" shows "1" and "/2". A price
                    // without "/" shows whole with an empty unit.
                    if (item.price.contains("/")) {
                        String[] split = item.price.split("/", -1);
                        String price = split[0];
                        String priceUnit = split[1];
                        holder0.priceView.setText(price);
                        holder0.priceUnitView.setText("/" + priceUnit);
                    } else {
                        holder0.priceView.setText(item.price);
                        holder0.priceUnitView.setText("");
                    }
                } else {
                    holder0.priceView.setText("");
                    holder0.priceUnitView.setText("");
                }

                // The user info row shows only when both key and value are non-empty, and only the
                // value is displayed.
                if (!TextUtils.isEmpty(item.userInfoKey) && !TextUtils.isEmpty(item.userInfoValue)) {
                    holder0.userInfoView.setText(item.userInfoValue);
                    holder0.userInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    holder0.userInfoLayout.setVisibility(View.GONE);
                }

                // Listeners are set again on every bind and capture this row's item, replacing
                // those left from the view's previous item.
                holder0.userInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionRouter.openUserWebPage(context, item.userId);
                    }
                });


                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SourceDetailActivity.startByGoods(context, item.catId, item.wgoodsId);
                    }
                });
            }
            break;
            case TYPE_AD: {
                final GoodsInfo item = getItem(position);
                // An empty thumb hides the ad image rather than loading a URL.
                if (!TextUtils.isEmpty(item.thumb)) {
                    FrescoUtil.setImageUrl(holder1.adIconView, ImageUrlBuilder.sizedThumbnail(item.thumb, imageWidth, imageHeight));
                    holder1.adIconView.setVisibility(View.VISIBLE);
                } else {
                    holder1.adIconView.setVisibility(View.GONE);
                }
                // A tap on an ad hands the whole GoodsInfo to ActionRouter.route, which picks the
                // destination.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionRouter.route(context, item);
                    }
                });
            }
            break;
        }
        return convertView;

    }

    /**
     * 交易商品项ViewHolder
     */
    private class GoodsViewHolder {
        private SimpleDraweeView iconView;

        private SimpleDraweeView portraitView;

        private SimpleDraweeView generalizeView;

        private TextView nameView;

        private NoScrollUnEnableListView specListView;

        private TextView priceView;

        private TextView priceUnitView;

        private SimpleDraweeView directView;

        private TextView userInfoView;

        private LinearLayout userInfoLayout;

        private TextView homepageView;

        private SimpleDraweeView videoIconView;
    }

    /**
     * 交易首页广告项ViewHolder
     */
    private class AdViewHolder {
        private SimpleDraweeView adIconView;
    }
}
