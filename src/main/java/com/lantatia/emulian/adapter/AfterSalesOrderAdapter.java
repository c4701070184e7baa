/*
 * Renders each after-sales order as a list row whose labels, buttons and button styles depend on
 * the viewer role and the order's asoStatus. getView takes the WOrder at a position and fills the
 * views cached in AfterSalesViewHolder. It then decides which of the three buttons show and what
 * they say. The change and operate buttons hand the row's order to the OnOperateListener set
 * through setOnOperateListener, while the contact button passes the other party's mobile number to
 * PhoneUtils.callPhone. Each row's original button backgrounds and text colours are captured at
 * inflation so every bind can restore them before applying status-specific styling.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.PhoneUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 售后订单
 */
public class AfterSalesOrderAdapter extends BaseAdapter {

    private Context context;
    private List<WOrder> orders;
    private LayoutInflater inflater;
    /**
     * Compared with "buyer" in getView, and any other value takes the seller branch; it must be
     * non-null because equals is called on it.
     */
    private String role;

    private int imageWidth;
    private int imageHeight;

    /**
     * 操作回调
     */
    private OnOperateListener listener;

    public AfterSalesOrderAdapter(Context context, List<WOrder> data, String role) {
        this.context = context;
        orders = data;

        this.role = role;
        this.inflater = LayoutInflater.from(context);
        imageWidth = this.context.getResources().getDimensionPixelSize(R.dimen.market_goods_image_w);
        // Thumbnail height is three quarters of the width read from the dimension resource,
        // truncated to int; for example a 200 px width gives 150 px.
        imageHeight = (int)(imageWidth * 0.75);
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public WOrder getItem(int position) {
        return orders.get(position);
    }

    /**
     * The listener is read when a button is clicked, not when a row is bound, so it can be set or
     * replaced after rows exist; while it is null, change and operate clicks do nothing.
     */
    public void setOnOperateListener(OnOperateListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AfterSalesViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // the view's tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_after_sales_order, parent, false);

            holder = new AfterSalesViewHolder();
            holder.operateLayout = convertView.findViewById(R.id.operate_layout); //售后操作布局
            holder.connectText = convertView.findViewById(R.id.delivery_tv); //联系商家
            holder.actionText = convertView.findViewById(R.id.cancel_tv);
            holder.operateText = convertView.findViewById(R.id.operate_tv);
            holder.nameText = convertView.findViewById(R.id.name_tv); //买家，卖家
            holder.goodsText = convertView.findViewById(R.id.goods_tv); //商品名称
            holder.stateText = convertView.findViewById(R.id.state_tv); //售后订单状态
            holder.priceText = convertView.findViewById(R.id.price_tv);
            holder.moneyText = convertView.findViewById(R.id.money_tv);
            holder.goodsImage = convertView.findViewById(R.id.img_goods); //商品图片
            holder.goodsImage.setMinimumWidth(imageWidth);
            holder.goodsImage.setMinimumHeight(imageHeight);
            holder.quantityText = convertView.findViewById(R.id.require_Quantity_Display_tv); //购买量
            holder.specText = convertView.findViewById(R.id.goods_Spec_tv); //商品规格
            // The layout's own drawables and colours are kept because later binds may swap in the
            // orange style and need a way back to the default.
            holder.operateBg = holder.operateText.getBackground();
            holder.connectBg = holder.connectText.getBackground();
            holder.connectColors = holder.connectText.getTextColors();

            convertView.setTag(holder);
        } else {
            holder = (AfterSalesViewHolder) convertView.getTag();
        }

        final WOrder order = getItem(position);
        if (role.equals("buyer")) {
            holder.nameText.setText(context.getString(R.string.order_seller_colon, order.sellerName));
        } else {
            holder.nameText.setText(context.getString(R.string.order_buyer_colon, order.buyerName));
        }
        holder.quantityText.setText("购买量:" + order.requireQuantityDisplay);
        holder.specText.setText("规格:" + order.wgoodsSpec);
        holder.goodsText.setText(order.catName);
        holder.stateText.setText(order.orderStatusName);
        holder.priceText.setText(order.priceDisplay);
        holder.moneyText.setText(order.paymentAmount);
        // A missing or empty image URL clears the image explicitly; otherwise a recycled row would
        // keep showing the previous order's picture.
        if (order.imageUrl != null && !order.imageUrl.isEmpty()) { //设置商品图片
            FrescoUtil.setImageUrl(holder.goodsImage, ImageUrlBuilder.sizedThumbnail(order.imageUrl, imageWidth, imageHeight));
        } else {
            holder.goodsImage.setImageURI((Uri) null);
        }

        // The inflated styling is restored first, so an orange background or white text applied
        // for an earlier order on this recycled view does not carry over to a row whose status
        // needs the default look.
        holder.operateText.setBackground(holder.operateBg);
        holder.connectText.setBackground(holder.connectBg);
        holder.connectText.setTextColor(holder.connectColors);

        //售后操作布局显示
        if (role.equals("buyer")) { //买家状态操作

            // Buyers start with all three buttons showing (change application, cancel application
            // and contact seller), and the status checks below narrow this.
            holder.connectText.setVisibility(View.VISIBLE);

            holder.operateText.setVisibility(View.VISIBLE);
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionText.setText(context.getString(R.string.after_sales_change_apply));  //修改申请
            holder.operateText.setText(context.getString(R.string.after_sales_cancel_apply));  //取消申请
            holder.connectText.setText(context.getString(R.string.connect_seller)); //联系商家

            holder.connectText.setVisibility(View.VISIBLE);

            // Status 5 leaves only the operate button, relabelled as delete and styled orange;
            // status 3 only hides the change button; any other status keeps all three.
            if (order.asoStatus == 5) {

                holder.actionText.setVisibility(View.GONE);
                holder.operateText.setText(context.getString(R.string.apply_refund_delete_order)); //删除售后订单

                //去除其他按钮，只保留删除订单
                holder.connectText.setVisibility(View.GONE);
                holder.operateText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_round_bg_orange));

            } else if (order.asoStatus == 3) {

                holder.actionText.setVisibility(View.GONE);
            }

        } else { //卖家状态操作

            // Sellers start with refuse refund, agree refund and contact buyer all showing.
            holder.connectText.setVisibility(View.VISIBLE);

            holder.operateText.setVisibility(View.VISIBLE);
            holder.actionText.setVisibility(View.VISIBLE);
            holder.operateText.setText(context.getString(R.string.after_sales_agree_refund)); //同意退款
            holder.actionText.setText(context.getString(R.string.after_sales_refuse_refund)); //拒绝退款
            holder.connectText.setText(context.getString(R.string.connect_buyer)); //联系买家

            //根据状态显示
            if (order.asoStatus == 5) {

                // Status 5 is handled as in the buyer branch: only an orange delete button
                // remains.
                holder.actionText.setVisibility(View.GONE);
                holder.operateText.setText(context.getString(R.string.apply_refund_delete_order)); //删除售后订单

                //去除其他按钮，只保留删除订单
                holder.connectText.setVisibility(View.GONE);
                holder.operateText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_round_bg_orange));
            } else if (order.asoStatus == 2 || order.asoStatus == 3 || order.asoStatus == 4) {

                // For statuses 2, 3 and 4 only the contact button remains, restyled with white
                // text on the orange background.
                holder.operateText.setVisibility(View.GONE);
                holder.actionText.setVisibility(View.GONE);

                holder.connectText.setVisibility(View.VISIBLE);
                holder.connectText.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.connectText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_round_bg_orange));
            }
        }

        // Listeners are replaced on every bind so each closure captures this position's order;
        // kept listeners would act on whichever order last used the recycled view.
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChangeClick(order);
                }
            }
        });

        holder.operateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOperateClick(order);
                }
            }
        });

        // The number is chosen by role at click time: a buyer calls order.sellerMobile and any
        // other role calls order.buyerMobile.
        holder.connectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (role.equals("buyer")) {
                    PhoneUtils.callPhone(context, order.sellerMobile);
                } else {
                    PhoneUtils.callPhone(context, order.buyerMobile);
                }
            }
        });

        return convertView;
    }

    /**
     * onChangeClick comes from the change or refuse button, and onOperateClick from the cancel,
     * agree or delete button, depending on role and status.
     */
    public interface OnOperateListener {
        void onChangeClick(WOrder order);

        void onOperateClick(WOrder order);
    }

    /**
     * Holds the looked-up views together with the inflated backgrounds and colours of the operate
     * and contact buttons.
     */
    class AfterSalesViewHolder {

        LinearLayout operateLayout;
        TextView connectText;
        TextView actionText;
        TextView operateText;
        TextView nameText;
        TextView goodsText;
        TextView stateText;
        TextView priceText;
        TextView moneyText;
        SimpleDraweeView goodsImage;
        TextView quantityText;
        TextView specText;
        Drawable operateBg;
        Drawable connectBg;
        ColorStateList connectColors;
    }
}
