/*
 * Binds a list of SPInfo records to rows of item_my_supply_purchase for the user's own supply or
 * purchase listings. The mode given to the constructor decides, for every row, which price text is
 * shown and whether the offer-count view is hidden or opens MyPurchaseProfferActivity for that
 * item. Rows are recycled through a holder stored as the view tag, so each bind rewrites the shown
 * fields from the current item.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.MyPurchaseProfferActivity;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.constant.PayType;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 我的供求采购适配器
 */

public class MySupplyPurchaseAdapter extends BaseAdapter {
    /**
     * Mode value for supply listings. getView compares mode only against this value, so any other
     * value, TYPE_PURCHASE included, takes the purchase branch.
     */
    public static final int TYPE_SUPPLY = 1;    // 供应
    public static final int TYPE_PURCHASE = 2;  // 采购

    private LayoutInflater inflater;
    private List<SPInfo> items;
    private Context context;
    private int mode;

    /**
     * The list is kept by reference. Changes the caller makes to it show once notifyDataSetChanged
     * is called.
     */
    public MySupplyPurchaseAdapter(Context con, List<SPInfo> items, int mode) {
        context = con;
        inflater = LayoutInflater.from(con);
        this.items = items;
        this.mode = mode;
    }

    @Override
    public SPInfo getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows instead of a NullPointerException.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MySupplyPurchaseViewHolder holder;

        // Only a freshly inflated row builds a holder; a recycled row reuses the holder stored as
        // its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_my_supply_purchase, viewGroup, false);
            holder = new MySupplyPurchaseViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MySupplyPurchaseViewHolder) view.getTag();
        }

        // Captured as final so the click listener below opens the item bound during this call.
        final SPInfo info = items.get(i);

        FrescoUtil.setImageUrl(holder.iconView, info.thumb);
        holder.nameView.setText(info.title);
        holder.introView.setText(info.introduce);

        if (mode == TYPE_SUPPLY) {
            holder.priceView.setText(info.getPriceStr());

            // Supply rows hide both the divider and the offer-count view.
            holder.dividerView.setVisibility(View.GONE);
            holder.offerCountView.setVisibility(View.GONE);
        } else {
            // Purchase rows show the PAY_ALL label in place of a price. The offer-count tap opens
            // the proffer screen for this item's itemid.
            holder.priceView.setText(PayType.PAY_ALL.getLabel());
            holder.offerCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyPurchaseProfferActivity.start(context, info.itemid);
                }
            });
        }

        return view;
    }

    /**
     * Looks up the row's child views once per inflated row, so later binds of a recycled row skip
     * findViewById.
     */
    public class MySupplyPurchaseViewHolder {
        View editView;                      // 编辑按钮
        SimpleDraweeView iconView;          // 图标
        TextView nameView;                  // 供应名称
        TextView introView;                 // 介绍简述
        TextView priceView;                 // 单价
        TextView dealWayView;               // 交易方式
        TextView amountView;                // 求购总量
        View dividerView;                   // 分割线
        TextView offerCountView;            // 已有报价人数

        public MySupplyPurchaseViewHolder(View v) {
            editView = v.findViewById(R.id.edit_text);
            iconView = v.findViewById(R.id.icon_iv);
            nameView = v.findViewById(R.id.name_tv);
            introView = v.findViewById(R.id.intro_tv);
            priceView = v.findViewById(R.id.price_tv);
            dealWayView = v.findViewById(R.id.deal_way_tv);
            amountView = v.findViewById(R.id.amount_tv);
            dividerView = v.findViewById(R.id.divider_view);
            offerCountView = v.findViewById(R.id.offer_count_tv);
        }
    }
}
