/*
 * Lists SPInfo products in an AdapterView, one item_home_product row each, showing a thumbnail
 * loaded through FrescoUtil, the title and the current price. getView reuses convertView when it
 * is given one, and caches the three child views in a ProductViewHolder stored as the view's tag,
 * so findViewById runs only when a row is first inflated. A null product list counts as zero rows.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 首页商品行情adapter
 */

public class HomeProductAdapter extends BaseAdapter{
    private Context context;

    private List<SPInfo> productList;
    private LayoutInflater inflater;

    public HomeProductAdapter(Context context, List<SPInfo> productList) {
        this.context = context;
        this.productList = productList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public SPInfo getItem(int i) {
        // Throws for an index outside the list. getView only calls this with positions below
        // getCount.
        return productList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return productList == null ? 0 : productList.size();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_product, parent, false);
            holder = new ProductViewHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.price = (TextView) convertView.findViewById(R.id.price_tv);
            // The tag lets the else branch recover the cached holder when the AdapterView hands
            // this view back for reuse.
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        SPInfo sp = getItem(i);
        FrescoUtil.setImageUrl(holder.icon, sp.thumb);
        holder.name.setText(sp.title);
        // The value from getCurPrice is passed as the format argument of the rmb_num string
        // resource.
        holder.price.setText(context.getResources().getString(R.string.rmb_num, sp.getCurPrice()));
        return convertView;
    }

    class ProductViewHolder {
        SimpleDraweeView icon; // 图标
        TextView name; // 名称
        TextView price; // 价格
    }
}
