/*
 * Shows recommended GoodsInfo items in an AdapterView, one item_home_page_recommend_goods row
 * each, with name, edit date, spec values, price and unit, a direct-supply corner icon and a cover
 * image. The constructor works out a thumbnail size once from the screen width. getView asks for
 * picture covers at that size, while a video cover loads the file URL with a fixed query suffix
 * and shows a video badge. Child views are cached in a GoodsViewHolder kept as the row's tag. A
 * tap on a row's delete button goes to the OnGoodsClickListener with that row's item and position.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.spec.SpecInfoViewForHomeSale;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 首页商品adapter
 */

public class HomeRecommendGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsInfo> goods;

    /**
     * Half of MainApplication.screenWidth, read once at construction, so a later change in screen
     * width is not picked up.
     */
    private int halfScreenWidth;
    private int imageHeight;
    private LayoutInflater inflater;

    private OnGoodsClickListener itemClickListener;

    @Override
    public GoodsInfo getItem(int i) {
        return goods.get(i);
    }

    public HomeRecommendGoodsAdapter(Context context, List<GoodsInfo> goods) {
        this.context = context;
        this.goods = goods;
        this.inflater = LayoutInflater.from(context);
        halfScreenWidth = MainApplication.screenWidth / 2;
        // The height keeps a 3:2 width-to-height ratio. For example, a screenWidth of 1080 gives
        // 540 wide and 360 high.
        imageHeight = (int) (halfScreenWidth / 1.5f);
    }

    public void setItemClickListener(OnGoodsClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = inflater.inflate(R.layout.item_home_page_recommend_goods, parent, false);
            // Setting the tag before the fields are filled is enough, because the same holder
            // object is stored and filled right after.
            convertView.setTag(holder);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
            holder.specInfoView = (SpecInfoViewForHomeSale) convertView.findViewById(R.id.spec_info_view);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            holder.price = (TextView) convertView.findViewById(R.id.price_tv);
            holder.priceUnit = (TextView) convertView.findViewById(R.id.price_unit_tv);
            holder.directIcon = (SimpleDraweeView) convertView.findViewById(R.id.direct_iv);
            holder.deleteBtn = (ImageView) convertView.findViewById(R.id.delete_btn);
            holder.videoIcon = (SimpleDraweeView) convertView.findViewById(R.id.video_icon_iv);

            // Called only when a row is first inflated. Recycled rows keep the key they were given
            // then.
            holder.specInfoView.setKey(1);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        final GoodsInfo item = getItem(i);
        holder.name.setText(item.getGoodsName());
        // editTime is in seconds and is converted to milliseconds. The long literal makes the
        // multiplication run in long arithmetic, so large second counts cannot overflow int.
        holder.time.setText(DateUtils.formatDate(item.editTime * 1000L, "MM.dd"));
        holder.specInfoView.setData(item.meta_listGrp_name, item.meta_listGrp_value);
        holder.price.setText(item.newPriceVal);
        holder.priceUnit.setText(item.pUnit);

        // The corner icon is shown only when isDirectSales is 1 and cornerIcon is non-empty. In
        // every other case it is hidden, so a recycled row does not keep an earlier item's icon.
        if (item.isDirectSales == 1 && !TextUtils.isEmpty(item.cornerIcon)) { // 直供
            holder.directIcon.setVisibility(View.VISIBLE);
            FrescoUtil.setImageUrl(holder.directIcon, item.cornerIcon);
        } else {
            holder.directIcon.setVisibility(View.GONE);
        }

        if (ListUtils.isNotEmpty(item.images)) {
            // Only the first image decides the cover. If its type is "video", the badge loads
            // item.videoicon and the cover loads the file URL with a fixed query suffix appended.
            if ("video".equals(item.images.get(0).type)) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                FrescoUtil.setImageUrl(holder.videoIcon, item.videoicon);
                FrescoUtil.setImageUrl(holder.icon, item.images.get(0).fileurl + "?vframe/jpg/offset/0");
            } else {
                holder.videoIcon.setVisibility(View.GONE);
                // Picture covers are requested at the half-screen width and 3:2 height worked out
                // in the constructor.
                FrescoUtil.setImageUrl(holder.icon, ImageUrlBuilder.sizedThumbnail(item.images.get(0).fileurl, halfScreenWidth, imageHeight));
            }
        } else {
            holder.videoIcon.setVisibility(View.GONE);
            // Clearing the image keeps a recycled row from showing the previous item's picture
            // when this item has no images.
            holder.icon.setImageURI((Uri) null);
        }

        // A new listener is attached on every bind. It captures this row's item and index i and
        // replaces the one from the view's previous bind. If no listener is set at tap time, the
        // tap does nothing.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, i);
                }
            }
        });

        return convertView;
    }

    /**
     * Gets the GoodsInfo and list position of the row whose delete button was tapped.
     */
    public interface OnGoodsClickListener {
        void onItemClick(GoodsInfo goodsInfo, int position);
    }

    private class GoodsViewHolder {
        private SimpleDraweeView icon; // 商品图片
        private SpecInfoViewForHomeSale specInfoView; // 商品规格
        private TextView name; // 商品名称
        private TextView time; // 商品发布时间
        private TextView price; // 商品单价
        private TextView priceUnit; // 商品价格单位
        private SimpleDraweeView directIcon; // 直供标签
        private ImageView deleteBtn; // 删除按钮
        private SimpleDraweeView videoIcon; //视频标签
    }
}
