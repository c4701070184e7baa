/*
 * Lists WOrder entries for a buyer or a seller. Each row shows the counterparty name, category,
 * spec, quantity, price, payment amount, status and a sized thumbnail. The three action views
 * (cancelTv, operateTv, deliveryTv) are set up by a switch on a flag made from the role plus the
 * buyer and seller status values, for example "buyer12". The same flag is passed to
 * OnOrderActionListener with the order, so the handler can tell what each button meant. Before the
 * switch, getView resets the operate button's enabled state and the delivery button's styling,
 * because rows are recycled and some cases change them.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.utils.PhoneUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 我的订单列表 适配器
 */

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<WOrder> orders;
    private LayoutInflater inflater;
    private String role;
    private OnOrderActionListener listener;
    /**
     * Width is the market goods image dimension; height is three quarters of it, e.g. a width of
     * 200 px gives 150 px. Both are used to request a sized thumbnail.
     */
    private int imageWidth;
    private int imageHeight;

    public OrderListAdapter(Context context, List<WOrder> orders, String role) {
        this.context = context;
        this.orders = orders;
        this.role = role;

        inflater = LayoutInflater.from(context);

        imageWidth = this.context.getResources().getDimensionPixelSize(R.dimen.market_goods_image_w);
        imageHeight = (int) (imageWidth * 0.75);
    }

    /**
     * Also clears the pressed state, so a reused row does not keep a pressed look on a button that
     * can no longer be clicked.
     */
    private void disableView(View v) {
        v.setClickable(false);
        v.setPressed(false);
        v.setEnabled(false);
    }

    /**
     * Restores clickability and enabled state and clears pressed, undoing disableView on a reused
     * row.
     */
    private void enableView(View v) {
        v.setClickable(true);
        v.setPressed(false);
        v.setEnabled(true);
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public WOrder getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class OrderViewHolder {
        LinearLayout itemLayout;
        LinearLayout operateLayout;
        TextView deliveryTv, cancelTv, operateTv, nameTv, goodsTv, stateTv, priceTv, moneyTv, requireQuantityTv, goodsSpecTv;
        SimpleDraweeView goodsImg;
        /**
         * The delivery button's text colors and background are saved when the row is inflated, so
         * each bind can restore them after the buyer33 or seller44 case turns the button white on
         * orange.
         */
        ColorStateList deliveryTextColors;
        Drawable deliveryBackground;
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        OrderViewHolder holder;

        if (convertView == null) {
            v = inflater.inflate(R.layout.item_order2, parent, false);
            holder = new OrderViewHolder();

            holder.operateLayout = (LinearLayout) v.findViewById(R.id.operate_layout);
            holder.deliveryTv = (TextView) v.findViewById(R.id.delivery_tv);
            holder.cancelTv = (TextView) v.findViewById(R.id.cancel_tv);
            holder.operateTv = (TextView) v.findViewById(R.id.operate_tv);

            holder.nameTv = (TextView) v.findViewById(R.id.name_tv);
            holder.goodsTv = (TextView) v.findViewById(R.id.goods_tv);
            holder.stateTv = (TextView) v.findViewById(R.id.state_tv);
            holder.priceTv = (TextView) v.findViewById(R.id.price_tv);
            holder.moneyTv = (TextView) v.findViewById(R.id.money_tv);
            holder.goodsImg = (SimpleDraweeView) v.findViewById(R.id.img_goods);
            holder.itemLayout = (LinearLayout) v.findViewById(R.id.ll_item);
            holder.requireQuantityTv = (TextView) v.findViewById(R.id.require_Quantity_Display_tv);
            holder.goodsSpecTv = (TextView) v.findViewById(R.id.goods_Spec_tv);
            holder.deliveryTextColors = holder.deliveryTv.getTextColors();
            holder.deliveryBackground = holder.deliveryTv.getBackground();

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (OrderViewHolder) v.getTag();
        }

        final WOrder order = getItem(position);
        // role must be non-null because equals is called on it; any value other than "buyer" shows
        // the buyer's name.
        if (role.equals("buyer")) {
            holder.nameTv.setText(context.getString(R.string.order_seller_colon, order.sellerName));
        } else {
            holder.nameTv.setText(context.getString(R.string.order_buyer_colon, order.buyerName));
        }

        holder.requireQuantityTv.setText("购买量:" + order.requireQuantityDisplay);
        holder.goodsSpecTv.setText("规格:" + order.wgoodsSpec);
        holder.goodsTv.setText(order.catName);
        holder.stateTv.setText(order.orderStatusName);
        holder.priceTv.setText(order.priceDisplay);
        holder.moneyTv.setText(order.paymentAmount);

        // A null or empty URL clears the image by setting a null URI, so a reused row does not
        // show the previous order's picture.
        if ((order.imageUrl != null) && !order.imageUrl.isEmpty()) {
            FrescoUtil.setImageUrl(holder.goodsImg, ImageUrlBuilder.sizedThumbnail(order.imageUrl, imageWidth, imageHeight));
        } else {
            holder.goodsImg.setImageURI((String) null);
        }

        // Sets the default for this bind: refunded orders (isRefund 1) get a disabled operate
        // button. Some cases below change it again, e.g. buyer13 re-enables it when isRefund is 0
        // and seller13 always disables it.
        if (order.isRefund == 1)
            disableView(holder.operateTv);
        else
            enableView(holder.operateTv);
        // Resets the delivery styling on every bind, before any case may change it.
        holder.deliveryTv.setTextColor(holder.deliveryTextColors);
        holder.deliveryTv.setBackground(holder.deliveryBackground);

        // Role followed by both status values as text. For example, role "buyer" with
        // buyerOrderStatus 1 and sellerOrderStatus 0 gives "buyer10". Any combination not listed,
        // such as "seller66", falls to default. The flag is final so the click listeners below can
        // capture it.
        final String flag = role + order.buyerOrderStatus + order.sellerOrderStatus;
        switch (flag) {
            // Unpaid order for the buyer: all three buttons show. The operate button pays the full
            // amount when wPayType is 1 and a deposit otherwise.
            case "buyer10":
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.operateTv.setVisibility(View.VISIBLE);
                holder.cancelTv.setVisibility(View.VISIBLE);
                holder.deliveryTv.setVisibility(View.VISIBLE);
                holder.cancelTv.setText(this.context.getString(R.string.cancel_order));
                holder.deliveryTv.setText(this.context.getString(R.string.connect_seller));
                if (order.wPayType == 1) {
                    holder.operateTv.setText(this.context.getString(R.string.pay_all));
                } else {
                    holder.operateTv.setText(this.context.getString(R.string.pay_deposit));
                }
                break;
            // The buyer sees the final-payment label, but the operate button is disabled in both
            // branches. Only the cancel label changes with the refund state.
            case "buyer12":
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.operateTv.setVisibility(View.VISIBLE);
                holder.cancelTv.setVisibility(View.VISIBLE);
                holder.deliveryTv.setVisibility(View.VISIBLE);
                holder.operateTv.setText(this.context.getString(R.string.pay_final_payment));
                holder.deliveryTv.setText(this.context.getString(R.string.connect_seller));
                if (order.isRefund == 0) {
                    holder.cancelTv.setText(this.context.getString(R.string.apply_refund));
                    disableView(holder.operateTv);
                } else {
                    holder.cancelTv.setText(this.context.getString(R.string.apply_refund_see_after_sales));
                    disableView(holder.operateTv);
                }
                break;
            // Like buyer12, except the final-payment button is enabled when isRefund is 0.
            case "buyer13":
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.operateTv.setVisibility(View.VISIBLE);
                holder.cancelTv.setVisibility(View.VISIBLE);
                holder.deliveryTv.setVisibility(View.VISIBLE);
                holder.operateTv.setText(this.context.getString(R.string.pay_final_payment));
                holder.deliveryTv.setText(this.context.getString(R.string.connect_seller));
                if (order.isRefund == 0) {
                    holder.cancelTv.setText(this.context.getString(R.string.apply_refund));
                    enableView(holder.operateTv);
                } else {
                    disableView(holder.operateTv);
                    holder.cancelTv.setText(this.context.getString(R.string.apply_refund_see_after_sales));
                }
                break;
            // Only the contact-seller button shows, white on an orange background; the reset above
            // undoes this styling on the next bind.
            case "buyer33":
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.operateTv.setVisibility(View.GONE);
                holder.cancelTv.setVisibility(View.GONE);
                holder.deliveryTv.setVisibility(View.VISIBLE);
                holder.deliveryTv.setText(this.context.getString(R.string.connect_seller));
                holder.deliveryTv.setTextColor(context.getResources().getColor(R.color.white));
                holder.deliveryTv.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_round_bg_orange));
                break;
            // These four statuses share one layout: only the operate button, labelled for deleting
            // the order.
            case "buyer55":
            case "buyer66":
            case "buyer77":
            case "buyer88":
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.cancelTv.setVisibility(View.GONE);
                holder.operateTv.setVisibility(View.VISIBLE);
                holder.deliveryTv.setVisibility(View.GONE);
                holder.operateTv.setText(this.context.getString(R.string.apply_refund_delete_order));
                break;
            // The buyer can confirm receipt or contact the seller; the cancel button is hidden.
            case "buyer44":
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.cancelTv.setVisibility(View.GONE);
                holder.operateTv.setVisibility(View.VISIBLE);
                holder.deliveryTv.setVisibility(View.VISIBLE);
                holder.deliveryTv.setText(this.context.getString(R.string.connect_seller));
                holder.operateTv.setText(this.context.getString(R.string.order_receive_confirm));
                break;
            // The seller can pack now or contact the buyer. The cancel label is cancel order
            // unless the order is refunded, and its background is set to the small gray-bordered
            // drawable.
            case "seller12":
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.operateTv.setVisibility(View.VISIBLE);
                holder.cancelTv.setVisibility(View.VISIBLE);
                holder.deliveryTv.setVisibility(View.VISIBLE);
                holder.deliveryTv.setText(this.context.getString(R.string.connect_buyer));
                if (order.isRefund == 1) {
                    holder.cancelTv.setText(this.context.getString(R.string.apply_refund_see_after_sales));
                } else {
                    holder.cancelTv.setText(this.context.getString(R.string.cancel_order));
                }
                holder.operateTv.setText(this.context.getString(R.string.order_pack_now));
                holder.cancelTv.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_round_border_gray_small));
                break;
            // The deliver-now button shows but is always disabled. The cancel button appears only
            // for a refunded order, labelled for after-sales.
            case "seller13":
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.operateTv.setVisibility(View.VISIBLE);
                holder.cancelTv.setVisibility(View.GONE);
                holder.deliveryTv.setVisibility(View.VISIBLE);
                holder.operateTv.setText(this.context.getString(R.string.order_deliver_now));
                holder.deliveryTv.setText(this.context.getString(R.string.connect_buyer));
                disableView(holder.operateTv);
                if (order.isRefund == 1) {
                    holder.cancelTv.setVisibility(View.VISIBLE);
                    holder.cancelTv.setText(this.context.getString(R.string.apply_refund_see_after_sales));
                }
                break;
            // Deliver now keeps the enabled state from the isRefund default above. The cancel
            // button appears only for refunded orders.
            case "seller33":
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.operateTv.setVisibility(View.VISIBLE);
                holder.cancelTv.setVisibility(View.GONE);
                holder.deliveryTv.setVisibility(View.VISIBLE);
                if (order.isRefund == 1) {
                    holder.cancelTv.setVisibility(View.VISIBLE);
                    holder.cancelTv.setText(this.context.getString(R.string.apply_refund_see_after_sales));
                }
                holder.deliveryTv.setText(this.context.getString(R.string.connect_buyer));
                holder.operateTv.setText(this.context.getString(R.string.order_deliver_now));
                break;
            // The seller only gets contact-buyer, styled white on orange like buyer33.
            case "seller44":
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.operateTv.setVisibility(View.GONE);
                holder.cancelTv.setVisibility(View.GONE);
                holder.deliveryTv.setVisibility(View.VISIBLE);
                holder.deliveryTv.setText(this.context.getString(R.string.connect_buyer));
                holder.deliveryTv.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.deliveryTv.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_round_bg_orange));
                break;
            // Seller-side delete layout; seller66 is not listed here and falls to default.
            case "seller55":
            case "seller77":
            case "seller88":
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.cancelTv.setVisibility(View.GONE);
                holder.operateTv.setVisibility(View.VISIBLE);
                holder.deliveryTv.setVisibility(View.GONE);
                holder.operateTv.setText(this.context.getString(R.string.apply_refund_delete_order));
                break;
            // Hiding operateLayout hides all three buttons regardless of the visibility set on
            // each child here.
            default:
                holder.operateLayout.setVisibility(View.GONE);
                holder.operateTv.setVisibility(View.VISIBLE);
                holder.deliveryTv.setVisibility(View.GONE);
                holder.deliveryTv.setVisibility(View.GONE);
                holder.cancelTv.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_round_border_gray_small));
                break;
        }

        // Listeners are rebound on every bind with this row's flag and order, so a reused row
        // never reports the previous order.
        holder.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(flag, order);
                }
            }
        });

        holder.operateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOperateClick(flag, order);
                }
            }
        });

        holder.deliveryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always dials the counterparty: the seller's mobile for a buyer, the buyer's
                // mobile for any other role.
                if (role.equals("buyer")) {
                    PhoneUtils.call(context, order.sellerMobile);
                } else {
                    PhoneUtils.call(context, order.buyerMobile);
                }
            }
        });
        return v;
    }

    /**
     * tag carries the role-and-status flag built in getView, so the handler can tell which action
     * a button stood for.
     */
    public interface OnOrderActionListener {
        void onOperateClick(String tag, WOrder order);

        void onCancelClick(String tag, WOrder order);
    }

    /**
     * May be set after rows are shown, because clicks read the field when they happen; a null
     * listener makes cancel and operate clicks no-ops.
     */
    public void setListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

}
