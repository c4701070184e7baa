/*
 * Lists the goods in one order, each row showing a thumbnail, an optional title icon, the name,
 * price, unit, quantity and up to three spec key/value pairs. The order id and number are given
 * once to the constructor and shared by every row, so tapping any row opens the same order detail
 * through OrderDetailNewActivity.start. getView inflates a row only when none is recycled, caches
 * its views in GoodsViewHolder, then binds the item at the position.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.OrderDetailNewActivity;
import com.lantatia.emulian.bean.WNewOrder;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 订单商品适配器
 */
public class OrderGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<WNewOrder.WOrderWGoodsListBean> goodsList;
    private int orderId;
    private String orderNo;

    private LayoutInflater inflater;

    public OrderGoodsAdapter(Context context, List<WNewOrder.WOrderWGoodsListBean> list, int orderId, String orderNo) {
        this.context = context;
        goodsList = list;
        this.orderId = orderId;
        this.orderNo = orderNo;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goodsList != null ? goodsList.size() : 0;
    }

    @Override
    public WNewOrder.WOrderWGoodsListBean getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;

        if (convertView == null) {
            holder = new GoodsViewHolder();

            convertView = inflater.inflate(R.layout.item_order_new_child, parent, false);
            holder.itemLayout = convertView.findViewById(R.id.order_new_child_item);
            holder.iconImage = convertView.findViewById(R.id.wgoods_icon_iv);
            holder.typeImage = convertView.findViewById(R.id.wgoods_type_iv);
            holder.nameText = convertView.findViewById(R.id.wgoods_name_tv);
            holder.leftKeyText = convertView.findViewById(R.id.left_key_tv);
            holder.leftValueText = convertView.findViewById(R.id.left_value_tv);
            holder.middleKeyText = convertView.findViewById(R.id.middle_key_tv);
            holder.middleValueText = convertView.findViewById(R.id.middle_value_tv);
            holder.rightKeyText = convertView.findViewById(R.id.right_key_tv);
            holder.rightValueText = convertView.findViewById(R.id.right_value_tv);
            holder.priceText = convertView.findViewById(R.id.wgoods_price_tv);
            holder.unitText = convertView.findViewById(R.id.wgoods_unit_tv);
            holder.numText = convertView.findViewById(R.id.wgoods_num_tv);

            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        // With an empty list nothing is bound and no click listener is set, and the row is
        // returned as it came.
        if (!goodsList.isEmpty()) {
            WNewOrder.WOrderWGoodsListBean data = getItem(position);
            // A null item keeps the row's previous content but still gets the click listener
            // below.
            if (data != null) {
                FrescoUtil.setImageUrl(holder.iconImage, data.wgoods_thumb);
                FrescoUtil.setImageUrl(holder.typeImage, data.wgoods_title_icon);
                // The type icon is hidden when its URL is null or empty, so only goods with a
                // title icon show the badge.
                holder.typeImage.setVisibility((TextUtils.isEmpty(data.wgoods_title_icon) ? View.GONE : View.VISIBLE));
                holder.nameText.setText(data.wgoods_title);
                holder.priceText.setText(data.wgoods_price_display);
                holder.unitText.setText(data.wgoods_unit);
                holder.numText.setText(data.wgoods_quantity);
                //填充规格
                holder.leftKeyText.setVisibility(View.GONE);
                // All six spec slots, starting with the left key just above, are hidden first
                // because a recycled row may still show specs from an item with more entries; the
                // loops then reveal only the slots that have data.
                holder.middleKeyText.setVisibility(View.GONE);
                holder.rightKeyText.setVisibility(View.GONE);
                holder.leftValueText.setVisibility(View.GONE);
                holder.middleValueText.setVisibility(View.GONE);
                holder.rightValueText.setVisibility(View.GONE);
                // Keys fill the left, middle and right slots by index, and entries past the third
                // are ignored, so four keys show only the first three; the list must be non-null
                // because size() is called on it.
                for (int i=0 ; i<data.wgoods_spec_key_list.size() ; i++) {
                    if (i==0) {
                        holder.leftKeyText.setVisibility(View.VISIBLE);
                        holder.leftKeyText.setText(data.wgoods_spec_key_list.get(i));
                    } else if (i==1) {
                        holder.middleKeyText.setVisibility(View.VISIBLE);
                        holder.middleKeyText.setText(data.wgoods_spec_key_list.get(i));
                    } else if (i==2) {
                        holder.rightKeyText.setVisibility(View.VISIBLE);
                        holder.rightKeyText.setText(data.wgoods_spec_key_list.get(i));
                    }
                }
                // Values are placed independently of keys, so an item with two keys and three
                // values shows three values but only two key labels.
                for (int i=0 ; i<data.wgoods_spec_value_list.size() ; i++) {
                    if (i==0) {
                        holder.leftValueText.setVisibility(View.VISIBLE);
                        holder.leftValueText.setText(data.wgoods_spec_value_list.get(i));
                    } else if (i==1) {
                        holder.middleValueText.setVisibility(View.VISIBLE);
                        holder.middleValueText.setText(data.wgoods_spec_value_list.get(i));
                    } else if (i==2) {
                        holder.rightValueText.setVisibility(View.VISIBLE);
                        holder.rightValueText.setText(data.wgoods_spec_value_list.get(i));
                    }
                }
            }
            //跳转订单详情
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailNewActivity.start(context, orderId, orderNo);
                }
            });
        }
        return convertView;
    }

    class GoodsViewHolder {

        ConstraintLayout itemLayout;
        SimpleDraweeView iconImage;
        SimpleDraweeView typeImage;
        TextView nameText;
        TextView leftKeyText;
        TextView leftValueText;
        TextView middleKeyText;
        TextView middleValueText;
        TextView rightKeyText;
        TextView rightValueText;
        TextView priceText;
        TextView unitText;
        TextView numText;
    }
}
