/*
 * Lists the goods of an order in a BaseAdapter. Each row shows a thumbnail, type icon, title,
 * unit, quantity, up to three spec key/value pairs and a price section. The confirmMode flag is
 * fixed in the constructor and picks one price section for every row. In confirm mode each row has
 * a checkbox and a price field whose taps go to an OnGoodsChangeListener set through setListener.
 * Otherwise the row shows the confirmed price, with the original order price struck through when
 * the two differ. Views are recycled through a GoodsViewHolder stored in the row's tag.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.NewOrderGoodsInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.MoneyUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderGoodsAdapter2 extends BaseAdapter {
    private Context context;
    private List<NewOrderGoodsInfo> goodsList;
    private LayoutInflater inflater;
    /**
     * When true, rows expose the editable confirmed-price controls; when false, rows show
     * read-only prices.
     */
    private boolean confirmMode;
    private OnGoodsChangeListener listener;

    public OrderGoodsAdapter2(Context context, List<NewOrderGoodsInfo> goodsList, boolean confirmMode) {
        this.context = context;
        this.goodsList = goodsList;
        this.confirmMode = confirmMode;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goodsList != null ? goodsList.size() : 0;
    }

    @Override
    public NewOrderGoodsInfo getItem(int i) {
        // Has no bounds or null check, so callers must pass a position below getCount.
        return goodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null convertView means a fresh row: it is inflated and every child is looked up once
        // and kept in the tag, so recycled rows skip findViewById.
        GoodsViewHolder holder = null;
        if (view == null) {
            holder = new GoodsViewHolder();

            view = inflater.inflate(R.layout.item_order_detail_goods_info, viewGroup, false);

            holder.goodsIconIv = (SimpleDraweeView) view.findViewById(R.id.wgoods_icon_iv);
            holder.goodsTypeIv = (SimpleDraweeView) view.findViewById(R.id.wgoods_type_iv);
            holder.goodsNameTv = (TextView) view.findViewById(R.id.wgoods_name_tv);
            holder.leftKeyTv = (TextView) view.findViewById(R.id.left_key_tv);
            holder.leftValueTv = (TextView) view.findViewById(R.id.left_value_tv);
            holder.middleKeyTv = (TextView) view.findViewById(R.id.middle_key_tv);
            holder.middleValueTv = (TextView) view.findViewById(R.id.middle_value_tv);
            holder.rightKeyTv = (TextView) view.findViewById(R.id.right_key_tv);
            holder.rightValueTv = (TextView) view.findViewById(R.id.right_value_tv);
            holder.priceTv = (TextView) view.findViewById(R.id.wgoods_price_tv);
            holder.unitTv = (TextView) view.findViewById(R.id.wgoods_unit_tv);
            holder.numTv = (TextView) view.findViewById(R.id.wgoods_num_tv);
            holder.beforePriceTv = (TextView) view.findViewById(R.id.before_wgoods_price);
            holder.modifyPriceLayout = (LinearLayout) view.findViewById(R.id.modify_wgoods_price_layout);
            holder.modifyPriceCb = (CheckBox) view.findViewById(R.id.modify_wgoods_price_cb);
            holder.modifyPriceEt = (TextView) view.findViewById(R.id.wgoods_modify_price_et);
            holder.modifyUnitTv = (TextView) view.findViewById(R.id.modify_wgoods_unit_tv);

            view.setTag(holder);
        } else {
            holder = (GoodsViewHolder) view.getTag();
        }

        // Nothing is bound when the list is empty. A null item leaves the recycled row showing its
        // previous contents.
        if (!goodsList.isEmpty()) {
            final NewOrderGoodsInfo goods = getItem(i);
            // Final copy of holder so the anonymous listeners below can reach this row's views.
            final GoodsViewHolder capturedHolder = holder;
            if (goods != null) {
                FrescoUtil.setImageUrl(holder.goodsIconIv, goods.wgoods_thumb);
                FrescoUtil.setImageUrl(holder.goodsTypeIv, goods.wgoods_title_icon);
                holder.goodsTypeIv.setVisibility(TextUtils.isEmpty(goods.wgoods_title_icon) ? View.GONE : View.VISIBLE);

                holder.goodsNameTv.setText(goods.wgoods_title);
                holder.unitTv.setText(goods.wgoods_unit);
                holder.numTv.setText(goods.wgoods_orders_quantity);

                // All six spec views are hidden first because a recycled row may still show spec
                // slots from an earlier item. The loops then reveal only the slots that have data.
                holder.leftKeyTv.setVisibility(View.GONE);
                holder.middleKeyTv.setVisibility(View.GONE);
                holder.rightKeyTv.setVisibility(View.GONE);
                holder.leftValueTv.setVisibility(View.GONE);
                holder.middleValueTv.setVisibility(View.GONE);
                holder.rightValueTv.setVisibility(View.GONE);
                // Keys fill left, middle and right in order, and any beyond the third are ignored.
                // With two keys, left and middle become visible and right stays hidden. Keys and
                // values are placed independently, so a shorter value list leaves its key with no
                // value shown.
                for (int index = 0; index < goods.wgoods_spec_key_list.size(); index++) {
                    if (index == 0) {
                        holder.leftKeyTv.setVisibility(View.VISIBLE);
                        holder.leftKeyTv.setText(goods.wgoods_spec_key_list.get(index));
                    } else if (index == 1) {
                        holder.middleKeyTv.setVisibility(View.VISIBLE);
                        holder.middleKeyTv.setText(goods.wgoods_spec_key_list.get(index));
                    } else if (index == 2) {
                        holder.rightKeyTv.setVisibility(View.VISIBLE);
                        holder.rightKeyTv.setText(goods.wgoods_spec_key_list.get(index));
                    }
                }
                for (int index = 0; index < goods.wgoods_spec_value_list.size(); index++) {
                    if (index == 0) {
                        holder.leftValueTv.setVisibility(View.VISIBLE);
                        holder.leftValueTv.setText(goods.wgoods_spec_value_list.get(index));
                    } else if (index == 1) {
                        holder.middleValueTv.setVisibility(View.VISIBLE);
                        holder.middleValueTv.setText(goods.wgoods_spec_value_list.get(index));
                    } else if (index == 2) {
                        holder.rightValueTv.setVisibility(View.VISIBLE);
                        holder.rightValueTv.setText(goods.wgoods_spec_value_list.get(index));
                    }
                }

                if (confirmMode) {
                    holder.priceTv.setText(goods.wgoods_orders_price_display);
                    holder.modifyPriceLayout.setVisibility(View.VISIBLE);
                    holder.modifyUnitTv.setText("/" + goods.wgoods_unit);
                    // The stored confirmed price is shown converted by MoneyUtils.centsToYuan. The
                    // reverse conversion, yuanToCents, is applied when a checked price is
                    // reported.
                    holder.modifyPriceEt.setText(MoneyUtils.centsToYuan(goods.wgoods_confirmed_price));
                    // Status 1 means the box is checked and the price field is editable; any other
                    // status leaves both off. setChecked runs before the new listener is attached,
                    // so on a recycled row the previous item's listener is still in place, and
                    // only the isPressed guard keeps it from firing.
                    holder.modifyPriceCb.setChecked(goods.status_woder_wgoods == 1);
                    holder.modifyPriceEt.setEnabled(goods.status_woder_wgoods == 1);
                    holder.modifyPriceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // only react to user taps, not to programmatic setChecked calls
                            if (buttonView.isPressed()) {
                                // The field's enabled state follows the tap even when nothing is
                                // reported below.
                                capturedHolder.modifyPriceEt.setEnabled(isChecked);
                                if (listener != null) {
                                    String price = capturedHolder.modifyPriceEt.getText().toString().trim();
                                    if (isChecked) {
                                        // An empty price field reports nothing on either check or
                                        // uncheck. A non-empty one is converted by
                                        // MoneyUtils.yuanToCents and passed as a string, together
                                        // with the checkbox and the item.
                                        if (!TextUtils.isEmpty(price)) {
                                            listener.onPriceChecked(capturedHolder.modifyPriceCb, String.valueOf(MoneyUtils.yuanToCents(price)), goods);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(price)) {
                                            listener.onPriceUnchecked(capturedHolder.modifyPriceCb, goods);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    holder.modifyPriceEt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the field's current trimmed text, which may be empty,
                            // together with the item.
                            if (listener != null)
                                listener.onPriceClick(capturedHolder.modifyPriceEt.getText().toString().trim(), goods);
                        }
                    });

                } else {
                    // setFlags replaces the paint's flags with strike-through plus anti-aliasing
                    // rather than adding to the existing ones.
                    holder.beforePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    // Equal prices show only the order price. When they differ, the struck
                    // original price is shown with its unit appended, and priceTv shows the
                    // confirmed price instead.
                    if (goods.wgoods_confirmed_price == goods.wgoods_orders_price) {
                        holder.beforePriceTv.setVisibility(View.GONE);
                        holder.priceTv.setText(goods.wgoods_orders_price_display);
                    } else {
                        holder.beforePriceTv.setVisibility(View.VISIBLE);
                        holder.beforePriceTv.setText(goods.wgoods_orders_price_display + goods.wgoods_unit);
                        holder.priceTv.setText(goods.wgoods_confirmed_price_display);
                    }
                }


            }
        }
        return view;
    }

    /**
     * Can be set or replaced at any time. Listeners created in getView read this field when
     * tapped, so a later setListener also reaches rows already on screen.
     */
    public void setListener(OnGoodsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the confirm-mode price controls only; none fire in read-only mode.
     */
    public interface OnGoodsChangeListener {
        void onPriceChecked(CheckBox cb, String price, NewOrderGoodsInfo info);

        void onPriceUnchecked(CheckBox cb, NewOrderGoodsInfo info);

        void onPriceClick(String price, NewOrderGoodsInfo info);
    }

    class GoodsViewHolder {
        SimpleDraweeView goodsIconIv;
        SimpleDraweeView goodsTypeIv;
        TextView goodsNameTv;
        TextView leftKeyTv;
        TextView leftValueTv;
        TextView middleKeyTv;
        TextView middleValueTv;
        TextView rightKeyTv;
        TextView rightValueTv;
        TextView priceTv;
        TextView unitTv;
        TextView numTv;
        TextView beforePriceTv;
        LinearLayout modifyPriceLayout;
        CheckBox modifyPriceCb;
        TextView modifyPriceEt;
        TextView modifyUnitTv;
    }
}
