/*
 * Renders a flat RecyclerView list of PurchaseOrderParentInfo entries as seller header rows and
 * goods rows, picking the kind from each entry's getItemType (1 for header, 2 for goods). Goods
 * rows show title, image, spec, price and quantity. They write remark edits back into the entry
 * and pass quantity taps to the OrderCallback. Only the entry flagged isLastChild also shows a
 * divider with the purchase count and amount. Every holder is marked non-recyclable when it is
 * created.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.OrderCallback;
import com.lantatia.emulian.action.OrderPageCallback;
import com.lantatia.emulian.bean.PurchaseOrderParentInfo;
import com.lantatia.emulian.utils.DecimalUtil;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.view.dragview.DragLayout;
import com.lantatia.emulian.view.spec.SpecInfoView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 类描述： 采购订单确认列表的适配器
 */
public class PurchaseOrderConfirmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * A flat list mixing header and goods entries. Order matters, since a goods row's footer
     * appears only on the entry flagged isLastChild.
     */
    private List<PurchaseOrderParentInfo> items;

    /**
     * May stay null; CheckedChangeListener checks for that before forwarding.
     */
    private OrderPageCallback checkChangeListener;

    /**
     * Must be set before any quantity is tapped, because the click handler calls it without a null
     * check.
     */
    private OrderCallback itemClickListener;

    public OrderCallback getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OrderCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public PurchaseOrderConfirmAdapter(Context context, List<PurchaseOrderParentInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setCheckChangeListener(OrderPageCallback listener) {
        this.checkChangeListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value must be 1 or 2, the only view types onCreateViewHolder builds.
        return items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        if (viewholder instanceof GroupViewHolder) {
            GroupViewHolder holder = (GroupViewHolder) viewholder;
            // A header row shows only the seller's name and avatar.
            holder.setItem(items.get(position));
            holder.userInfoText.setText(items.get(position).name_seller);
            FrescoUtil.setImageUrl(holder.portraitView, items.get(position).thumb_seller);
        } else if (viewholder instanceof ChildViewHolder) {
            final ChildViewHolder holder = (ChildViewHolder) viewholder;
            PurchaseOrderParentInfo item = items.get(position);
            holder.setItem(item);

            holder.nameText.setText(item.wgoodsTitle);
            FrescoUtil.setImageUrl(holder.iconImage, item.wgoodsThumb);

            // A fresh spec adapter is made on each bind and attached to the spec view before it is
            // given this entry's key and value lists.
            GoodsSpecForPurchaseOrderAdapter specAdapter = new GoodsSpecForPurchaseOrderAdapter(context);
            holder.specInfoView.setAdapter(specAdapter);
            specAdapter.setData(item.wgoods_spec_key, item.wgoods_spec_value);

            // A price display containing "/" is shown together with the unit label; any other
            // display hides the unit label.
            if (item.wgoodsPriceDisplay.contains("/")) {
                holder.priceText.setText(item.wgoodsPriceDisplay);
                holder.priceUnitText.setText(item.wgoodsUnit);
            } else {
                holder.priceText.setText(item.wgoodsPriceDisplay);
                holder.priceUnitText.setVisibility(View.GONE);
            }

            DecimalUtil.setFormattedText(item.wgoodsQuantity,holder.childCountText);
            holder.childCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole list and the position captured at bind time, so the
                    // callback can find and change the entry.
                    itemClickListener.onOrdersReceived(items, position);
                }
            });


            // The footer's count comes from the entry as is, while its amount is formatted to two
            // decimal places.
            if (items.get(position).isLastChild) {//只有当是最后一个子item时候，才显示底下的部分
                holder.bottomDivider.setVisibility(View.VISIBLE);
                DecimalUtil.setFormattedText(item.count,holder.purchaseCountText);
                holder.purchaseAmountText.setText(DecimalUtil.formatTwoDecimal(item.amount));
            } else {
                holder.bottomDivider.setVisibility(View.GONE);
            }

            // The remark is filled before the watcher is added, so this setText does not write
            // back into the entry. Each later edit stores the trimmed text into the entry at the
            // bound position.
            holder.childEditText.setText(item.remark);
            holder.childEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    items.get(position).remark = holder.childEditText.getText().toString().trim();
                }
            });
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Stays null for any viewType other than 1 or 2.
        RecyclerView.ViewHolder viewholder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1:
                View view = inflater.inflate(R.layout.item_purchase_order_confirm_group, viewGroup, false);
                viewholder = new GroupViewHolder(view);
                // Non-recyclable holders are never put into the recycled pool, so a holder with a
                // text watcher from one position is not handed to another.
                viewholder.setIsRecyclable(false);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_purchase_order_confirm_child, viewGroup, false);
                viewholder = new ChildViewHolder(view);
                viewholder.setIsRecyclable(false);
                break;
        }
        return viewholder;
    }

    /**
     * 1级列表Holder
     */
    class GroupViewHolder extends RecyclerView.ViewHolder{

        private PurchaseOrderParentInfo item;

        /**
         * 根布局
         */
        public View rootView;

        public SimpleDraweeView portraitView;

        public TextView userInfoText;

        public LinearLayout userInfoLayout;

        public DragLayout childLayout;

        public GroupViewHolder(View view) {
            super(view);
            rootView = view;
            portraitView = view.findViewById(R.id.iv_portrait);
            userInfoText = view.findViewById(R.id.user_info_tv);
            userInfoLayout = view.findViewById(R.id.ll_user_info);
            childLayout = view.findViewById(R.id.child_ll);
        }

        public void setItem(PurchaseOrderParentInfo item) {
            this.item = item;
        }
    }

    /**
     * 2级列表Holder,商品信息Holder
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {

        private PurchaseOrderParentInfo item;

        /**
         * 根布局
         */
        public View rootView;

        /**
         * 子列表的根布局
         */
        protected LinearLayout itemLayout;

        /**
         * 直发:
         */
        public SimpleDraweeView directImage;

        /**
         * 商品名称
         */
        public TextView nameText;

        /**
         * 商品规格
         */
        public SpecInfoView specInfoView;

        /**
         * 商品价格:
         */
        public TextView priceText;

        public TextView priceUnitText;

        /**
         * 商品数量
         */
        public TextView childCountText;

        /**
         * 商品图标
         */
        public SimpleDraweeView iconImage;

        /**
         * Video的图标
         */
        public SimpleDraweeView videoIconImage;

        /**
         * 图标的外层布局
         */
        public FrameLayout iconLayout;

        /**
         * 子列表底部view
         */
        public View bottomDivider;

        /**
         * 子列表备注
         */
        public EditText childEditText;

        public TextView childText;

        /**
         * 采购数量
         */
        public TextView purchaseCountText;

        /**
         * 金额
         */
        public TextView purchaseAmountText;

        public ChildViewHolder(View view) {
            super(view);
            rootView = view;
            itemLayout = view.findViewById(R.id.item_layout);
            directImage = view.findViewById(R.id.direct_iv);
            nameText = view.findViewById(R.id.name_tv);
            specInfoView = view.findViewById(R.id.spec_info_view);
            priceText = view.findViewById(R.id.price_tv);
            priceUnitText = view.findViewById(R.id.price_unit_tv);
            childCountText = view.findViewById(R.id.child_count_tv);
            iconImage = view.findViewById(R.id.icon_iv);
            videoIconImage = view.findViewById(R.id.video_icon_iv);
            iconLayout = view.findViewById(R.id.icon_layout);
            bottomDivider = view.findViewById(R.id.child_bottom);
            childEditText = view.findViewById(R.id.child_et);
            childText = view.findViewById(R.id.child_tv);
            purchaseCountText = view.findViewById(R.id.purchase_count_tv);
            purchaseAmountText = view.findViewById(R.id.purchase_amount_tv);
        }

        public void setItem(PurchaseOrderParentInfo item) {
            this.item = item;
        }

        private class IdClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                v.getId();
            }
        }
    }


    /**
     * Holds the position and group index fixed at construction. It forwards each check change,
     * along with the whole list, to checkChangeListener when one is set.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        int position;

        int groupIndex;

        public CheckedChangeListener(int position, int groupIndex) {
            this.position = position;
            this.groupIndex = groupIndex;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (checkChangeListener != null) {
                checkChangeListener.onOrderPageReceived(items, position, isChecked, groupIndex);
            }
        }
    }
}
