/*
 * Lays out goods two per row for a ListView, with a single divider row when there are no goods.
 * getCount turns the goods count into a row count, and getItemViewType chooses between the divider
 * and the paired-item layout. getView maps row n to goods 2n and 2n+1 and fills the left and right
 * halves. A GridViewHolder kept in the row's tag caches the child views, and tapping either half
 * opens SourceDetailActivity for that goods entry.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.view.spec.SpecInfoView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 网格多列表适配器
 */
public class GoodsGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<GoodsInfo> goods;

    private static int viewTypeItem = 1, viewTypeDivider = 0;

    private int imageWidth, imageHeight;

    public GoodsGridAdapter(Context context, List<GoodsInfo> goods) {
        this.context = context;
        this.goods = goods;
        this.inflater = LayoutInflater.from(context);

        // Each thumbnail is requested at half the screen width with a 3:2 aspect, e.g. a 1080 px
        // screen gives 540 x 360.
        imageWidth = MainApplication.screenWidth / 2;
        imageHeight = (int) (imageWidth / 1.5f);
    }

    /**
     * The row count is the goods count rounded up to pairs: 5 goods give 5/2 + 1 = 3 rows and 4
     * give 2. An empty or null list gives one row for the divider.
     */
    @Override
    public int getCount() {
        // 商品列表为空的时候显示一条水平线
        return goods == null || goods.size() == 0 ? 1 : goods.size() / 2 + (goods.size() % 2 == 0 ? 0 : 1);

    }

    // 获取当前条目的ViewType值
    @Override
    public int getItemViewType(int position) {

        // 如果goods为null，则认为是空的
        // 水平线（空列表）返回type:0
        // 有数据返回type:1
        if (goods == null || goods.size() == 0)
            return viewTypeDivider;
        return viewTypeItem;
    }

    @Override
    public Object getItem(int position) {
        // Returns null because a row holds two goods rather than one item.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // When the list is empty every position has the divider type, so the goods list is indexed
        // only on the item branch below.
        int type = getItemViewType(position);

        // 返回没有数据的水平线
        if (type == viewTypeDivider) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_divider, parent, false);
            }
            return convertView;
        }

        GridViewHolder holder = null;
        // 返回有视图
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_nearby_grid, parent, false);
            holder = new GridViewHolder();

            holder.leftView = convertView.findViewById(R.id.left_view);
            holder.rightView = convertView.findViewById(R.id.right_view);

            holder.leftName = (TextView) holder.leftView.findViewById(R.id.name_tv);
            holder.leftIcon = (SimpleDraweeView) holder.leftView.findViewById(R.id.icon_iv);
            holder.leftPrice = (TextView) holder.leftView.findViewById(R.id.price_tv);
            holder.leftSpec = (SpecInfoView) holder.leftView.findViewById(R.id.spec_info_view);

            holder.rightName = (TextView) holder.rightView.findViewById(R.id.name_tv);
            holder.rightIcon = (SimpleDraweeView) holder.rightView.findViewById(R.id.icon_iv);
            holder.rightPrice = (TextView) holder.rightView.findViewById(R.id.price_tv);
            holder.rightSpec = (SpecInfoView) holder.rightView.findViewById(R.id.spec_info_view);

            // Both spec views get key 1 once, when the row is inflated; setData is then called on
            // every bind.
            holder.leftSpec.setKey(1);
            holder.rightSpec.setKey(1);

            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // Row n starts at goods index 2n, so row 2 covers indexes 4 and 5.
        int startIndex = position * 2;

        // 左边第一条布局
        if (startIndex < goods.size()) {
            // startIndex is in range for every row counted by getCount, since 2n < size whenever n
            // < ceil(size/2).
            final GoodsInfo item = goods.get(startIndex);


            // 设置视图
            FrescoUtil.setImageUrl(holder.leftIcon, ImageUrlBuilder.sizedThumbnail(item.thumb, imageWidth, imageHeight));
            holder.leftName.setText(item.getGoodsName());
            holder.leftPrice.setText(item.price);
            holder.leftSpec.setData(item.meta_listGrp_name, item.meta_listGrp_value);

            // A fresh listener is attached on each bind, so a recycled row opens the goods it
            // currently shows.
            holder.leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SourceDetailActivity.startByGoods(context, item.catId, item.wgoodsId);
                }
            });
        }

        // 右边第二条布局
        int i = startIndex + 1;
        // With an odd count the last row has no right goods: with 5 goods, row 2 checks index 5
        // and hides the right half.
        if (i < goods.size()) {
            // Visibility is reset on every bind because a recycled row may have had its right half
            // hidden.
            holder.rightView.setVisibility(View.VISIBLE);

            final GoodsInfo item2 = goods.get(i);

            // 设置视图
            FrescoUtil.setImageUrl(holder.rightIcon, ImageUrlBuilder.sizedThumbnail(item2.thumb, imageWidth, imageHeight));
            holder.rightName.setText(item2.getGoodsName());
            holder.rightPrice.setText(item2.price);
            holder.rightSpec.setData(item2.meta_listGrp_name, item2.meta_listGrp_value);


            holder.rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SourceDetailActivity.startByGoods(context, item2.catId, item2.wgoodsId);
                }
            });
        } else {
            // INVISIBLE keeps the right half's space in the layout, unlike GONE.
            holder.rightView.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // 两种类型 有数据、无数据
        return 2;
    }

    /**
     * Caches both halves' child views for one row and is stored as that row's tag.
     */
    class GridViewHolder {
        View leftView;
        View rightView;
        TextView leftName;
        TextView rightName;

        SimpleDraweeView leftIcon;
        SimpleDraweeView rightIcon;

        TextView leftPrice;
        TextView rightPrice;

        SpecInfoView leftSpec;
        SpecInfoView rightSpec;
    }
}
