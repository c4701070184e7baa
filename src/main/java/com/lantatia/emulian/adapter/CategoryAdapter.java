/*
 * Fills a list of category rows from a list of Category objects, using the usual BaseAdapter
 * recycling pattern. getView inflates item_category only when no recycled view is given, keeps its
 * child views in a CategoryViewHolder stored as the view's tag, and rebinds every field on each
 * call. Each row shows an image, the name, three formatted amounts, an up or down trend arrow
 * beside the supply and purchase amounts, and the hot names joined into one line.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Description: 品种列表适配器 <br>
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports zero rows, so the list asks for none.
     */
    private List<Category> categories;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list contents shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its
        // children are looked up once. Otherwise the holder saved in the tag is reused, and
        // findViewById is not repeated while scrolling.
        if (convertView == null) {
            holder = new CategoryViewHolder();
            convertView = inflater.inflate(R.layout.item_category, parent, false);

            holder.image = convertView.findViewById(R.id.img_iv);
            holder.name = convertView.findViewById(R.id.name_tv);
            holder.currentNames = convertView.findViewById(R.id.current_name_list);
            holder.tradeAmount = convertView.findViewById(R.id.trade_amount_tv);
            holder.supplyAmount = convertView.findViewById(R.id.supply_tv);
            holder.purchaseAmount = convertView.findViewById(R.id.purchase_tv);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        Category category = getItem(position);
        FrescoUtil.setImageUrl(holder.image, category.image);
        holder.name.setText(category.catname);
        // The three amount strings are resource format strings filled with the raw counts from the
        // category.
        holder.tradeAmount.setText(context.getString(R.string.trade_amount_str, category.trade_total));
        holder.supplyAmount.setText(context.getString(R.string.supply_amount_str, category.supply_num));
        holder.purchaseAmount.setText(context.getString(R.string.purchase_amount_str, category.purchase_num));

        // setCompoundDrawables draws nothing without bounds, so each arrow gets bounds equal to
        // its minimum size before it is placed to the right of the text. Both branches set a
        // drawable, so a recycled row never keeps the arrow of its previous item.
        if (category.isSupplyTradeUp()) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_trend_up_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.supplyAmount.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_trend_down_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.supplyAmount.setCompoundDrawables(null, null, drawable, null);
        }

        if (category.isPurchaseTradeUp()) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_trend_up_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.purchaseAmount.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_trend_down_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.purchaseAmount.setCompoundDrawables(null, null, drawable, null);
        }

        // Joins hotlist with the ideographic comma and puts no separator after the last entry, so
        // ["A","B","C"] gives "A、B、C". A null or empty hotlist gives an empty string, which also
        // clears text left over from a recycled row.
        String names = "";
        if (category.hotlist != null && category.hotlist.size() > 0) {
            for (int i = 0; i < category.hotlist.size(); i++) {
                names += category.hotlist.get(i);
                if (i != category.hotlist.size() - 1)
                    names += "、";
            }
        }
        holder.currentNames.setText(names);

        return convertView;
    }

    /**
     * Child views of one row, found once per inflated view and kept as its tag.
     */
    public class CategoryViewHolder {
        private SimpleDraweeView image;
        private SimpleDraweeView secondImage;
        private TextView name;
        private TextView currentNames;
        private TextView tradeAmount;
        private TextView supplyAmount;
        private TextView purchaseAmount;
    }
}
