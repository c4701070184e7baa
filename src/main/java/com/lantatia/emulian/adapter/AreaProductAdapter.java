/*
 * Binds a list of Product records to rows of item_area_product for an AdapterView. getView
 * inflates a row once and caches its child views in an AreaProductViewHolder stored as the row's
 * tag. On every call, for a fresh or a recycled row, it rewrites the row from the product at that
 * position: up to three info lines, a nested price grid, a trend arrow, and supply and purchase
 * counts. Optional lines are hidden when the product lacks them.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Product;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.view.NoScrollGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AreaProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount reports 0 while it is null, but getItem and getView index into
     * it directly.
     */
    private List<Product> products;
    private LayoutInflater inflater;

    public AreaProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Product getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Per-row cache of child views, created once per inflated row and recovered through the view
     * tag, so findViewById runs only on inflation.
     */
    class AreaProductViewHolder {
        SimpleDraweeView iconView;
        TextView areaView;
        TextView info1View, info2View, info3View;
        NoScrollGridView priceGridView;
        ImageView trendView;
        TextView supplyCountView;
        TextView purchaseCountView;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AreaProductViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_area_product, viewGroup, false);
            viewHolder = new AreaProductViewHolder();
            viewHolder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
            viewHolder.areaView = (TextView) convertView.findViewById(R.id.area_tv);
            viewHolder.info1View = (TextView) convertView.findViewById(R.id.info_tv_1);
            viewHolder.info2View = (TextView) convertView.findViewById(R.id.info_tv_2);
            viewHolder.info3View = (TextView) convertView.findViewById(R.id.info_tv_3);
            viewHolder.priceGridView = (NoScrollGridView) convertView.findViewById(R.id.price_gv);
            viewHolder.trendView = (ImageView) convertView.findViewById(R.id.trend_iv);
            viewHolder.supplyCountView = (TextView) convertView.findViewById(R.id.supply_count_tv);
            viewHolder.purchaseCountView = (TextView) convertView.findViewById(R.id.purchase_count_tv);

            // Set once at inflation, since the same grid view is reused for every later product
            // bound to this row.
            viewHolder.priceGridView.setClickAble(false);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row comes back with its holder, so every view below must be rewritten to
            // clear the previous product's content.
            viewHolder = (AreaProductViewHolder) convertView.getTag();
        }

        Product item = getItem(i);
        FrescoUtil.setImageUrl(viewHolder.iconView, item.thumb);
        viewHolder.areaView.setText(item.areaname);

        // Each info line appears only when its name field is non-empty; name and value are
        // formatted by product_info_str and parsed as HTML. The else branch hides the line again
        // on a recycled row that had shown one.
        if (!TextUtils.isEmpty(item.n1)) {
            viewHolder.info1View.setVisibility(View.VISIBLE);
            viewHolder.info1View.setText(Html.fromHtml(
                    context.getString(R.string.product_info_str, item.n1, item.v1)));
        } else {
            viewHolder.info1View.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.n2)) {
            viewHolder.info2View.setVisibility(View.VISIBLE);
            viewHolder.info2View.setText(Html.fromHtml(
                    context.getString(R.string.product_info_str, item.n2, item.v2)));
        } else {
            viewHolder.info2View.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.n3)) {
            viewHolder.info3View.setVisibility(View.VISIBLE);
            viewHolder.info3View.setText(Html.fromHtml(
                    context.getString(R.string.product_info_str, item.n3, item.v3)));
        } else {
            viewHolder.info3View.setVisibility(View.GONE);
        }

        // A new ProductPriceAdapter is built on every bind, so the grid shows this product's price
        // list and not the recycled row's.
        viewHolder.priceGridView.setAdapter(new ProductPriceAdapter(context, item.getPriceList()));

        // Any product for which isPriceTradeUp is false gets the down arrow, whatever the reason.
        if (item.isPriceTradeUp()) {
            viewHolder.trendView.setImageResource(R.drawable.icon_trend_up);
        } else {
            viewHolder.trendView.setImageResource(R.drawable.icon_trend_down);
        }

        // The counts go through string resources and Html.fromHtml, so markup in those resources
        // is rendered.
        viewHolder.supplyCountView.setText(Html.fromHtml(context.getString(R.string.supply_count, item.sell_num)));
        viewHolder.purchaseCountView.setText(Html.fromHtml(context.getString(R.string.purchase_count, item.buy_num)));

        return convertView;
    }
}
