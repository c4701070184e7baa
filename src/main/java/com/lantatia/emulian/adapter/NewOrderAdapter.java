/*
 * Lists new WNewOrder entries for a buyer or a seller, chosen by whether role equals "buyer". Each
 * row shows the other party's avatar and name, the status name, the required quantity, the amount
 * formatted from cents, and a non-scrolling nested goods list backed by a new OrderGoodsAdapter.
 * bindButtons sets up the three bottom buttons from the exact status-name text. Confirm, cancel,
 * delete and row clicks go to the OnNewOrderActionListener set through setListener, and call
 * buttons dial through PhoneUtils. When no listener is set, only the call buttons do anything.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.WNewOrder;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.NoScrollListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 新订单列表 适配器
 */

public class NewOrderAdapter extends BaseAdapter {
    private Context context;
    private List<WNewOrder> orders;
    private LayoutInflater inflater;
    /**
     * Only the exact string "buyer" selects the buyer view; any other value, including null, gets
     * the seller-side layout and buttons.
     */
    private String role;
    /**
     * Read at click time rather than at bind time, so a listener set after rows are shown still
     * receives clicks.
     */
    private OnNewOrderActionListener listener;

    public NewOrderAdapter(Context context, List<WNewOrder> orders, String role) {
        this.context = context;
        this.orders = orders;
        this.role = role;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public WNewOrder getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewOrderViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new NewOrderViewHolder();
            view = inflater.inflate(R.layout.item_order_new, parent, false);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.order_item_lyt);
            holder.avatarImg = (SimpleDraweeView) view.findViewById(R.id.business_avatar_iv);
            holder.nameTv = (TextView) view.findViewById(R.id.business_name_tv);
            holder.statusTv = (TextView) view.findViewById(R.id.order_status_tv);
            holder.goodsListView = (NoScrollListView) view.findViewById(R.id.wgoods_list_lv);
            holder.totalNumTv = (TextView) view.findViewById(R.id.order_wgoods_total_num_tv);
            holder.amountTv = (TextView) view.findViewById(R.id.order_wgoods_amount_tv);
            holder.leftBtn = (TextView) view.findViewById(R.id.order_bottom_left_btn);
            holder.middleBtn = (TextView) view.findViewById(R.id.order_bottom_middle_btn);
            holder.rightBtn = (TextView) view.findViewById(R.id.order_bottom_right_btn);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (NewOrderViewHolder) view.getTag();
        }

        // Returns the view without filling it when the list is empty.
        if (orders.isEmpty()) {
            return view;
        }

        final WNewOrder order = getItem(position);
        // A null entry returns the row without rebinding any of its fields.
        if (order == null)
            return view;
        // The counterpart is shown: a buyer sees the seller's thumb and name, a seller sees the
        // buyer's.
        boolean isBuyer = "buyer".equals(role);
        FrescoUtil.setImageUrl(holder.avatarImg, isBuyer ? order.sellerThumb : order.buyerThumb);
        holder.nameTv.setText(isBuyer ? order.sellerName : order.buyerName);
        bindButtons(isBuyer, order, holder.leftBtn, holder.middleBtn, holder.rightBtn);
        holder.statusTv.setText(order.orderStatusName);
        holder.totalNumTv.setText(order.requireQuantity);
        // The amount is held in cents, and MoneyUtils formats it for display.
        holder.amountTv.setText(MoneyUtils.formatCurrencyFromCents(order.amount));
        holder.goodsListView.setDividerHeight(0);
        // A new goods adapter is built on every bind and given the order id and role, so a reused
        // row never shows the previous order's goods.
        OrderGoodsAdapter adapter = new OrderGoodsAdapter(context, order.wOrderWGoodsList, order.oid, role);
        holder.goodsListView.setAdapter(adapter);
        // The listener is replaced on every bind and captures the final order, so a reused row
        // reports the oid of the order it now shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(role, order.oid);
                }
            }
        });

        return view;
    }

    /**
     * Sets visibility, label and click action of the three buttons from the role side and the
     * exact orderStatusName text. Each button's listener is replaced on every call, so a reused
     * row drops the old order's actions.
     */
    private void bindButtons(boolean isBuyer, final WNewOrder order, TextView btnLeft, TextView btnMiddle, TextView btnRight) {
        if (isBuyer) {
            // A buyer never sees the left button; the right button always calls the seller's
            // mobile.
            btnLeft.setVisibility(View.GONE);
            btnRight.setText(R.string.order_to_call_seller);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.call(context, order.sellerMobile);
                }
            });
            // For a buyer, the middle button is hidden only for "卖家已确认". It reads cancel for
            // "卖家待确认" and delete for any other status.
            btnMiddle.setVisibility("卖家已确认".equals(order.orderStatusName) ? View.GONE : View.VISIBLE);
            btnMiddle.setText("卖家待确认".equals(order.orderStatusName) ? R.string.order_to_cancel : R.string.order_to_delete);
            btnMiddle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The click compares against "卖家待确认", matching the label. Any status that
                        // is not exactly "卖家待确认" sends a delete.
                        if ("卖家待确认".equals(order.orderStatusName)) {
                            // The literal "buyer" is passed here; on this branch role already
                            // equals "buyer", so the value matches what the seller branch sends
                            // through role.
                            listener.onCancelOrder("buyer", order.oid);
                        } else {
                            listener.onDeleteOrder("buyer", order.oid);
                        }
                    }
                }
            });
        } else {
            // For a seller with status "待确认", the buttons read call buyer, cancel and confirm.
            // With any other status the left button is hidden, and the middle button reads delete
            // unless the status is "已确认", where it is hidden.
            btnLeft.setText(R.string.order_to_call_buyer);
            btnLeft.setVisibility("待确认".equals(order.orderStatusName) ? View.VISIBLE : View.GONE);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.call(context, order.buyerMobile);
                }
            });
            // The middle button is hidden only for the exact text "已确认" and stays visible for
            // every other status.
            btnMiddle.setVisibility("已确认".equals(order.orderStatusName) ? View.GONE : View.VISIBLE);
            btnMiddle.setText("待确认".equals(order.orderStatusName) ? R.string.order_to_cancel : R.string.order_to_delete);
            btnMiddle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if ("待确认".equals(order.orderStatusName)) {
                            listener.onCancelOrder(role, order.oid);
                        } else {
                            listener.onDeleteOrder(role, order.oid);
                        }
                    }
                }
            });
            // The right button confirms while the status is "待确认"; otherwise it calls the buyer.
            btnRight.setText("待确认".equals(order.orderStatusName) ? R.string.order_to_confirm : R.string.order_to_call_buyer);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is checked again at click time from the captured order, so the
                    // action always matches the label set in the same bind.
                    if ("待确认".equals(order.orderStatusName)) {
                        if (listener != null) {
                            listener.onConfirmOrder(role, order.oid);
                        }
                    } else {
                        PhoneUtils.call(context, order.buyerMobile);
                    }
                }
            });
        }
    }

    /**
     * Setting null turns the confirm, cancel, delete and row-click actions into no-ops.
     */
    public void setListener(OnNewOrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback gets the role string and the order's oid, so the handler knows which side made
     * the request.
     */
    public interface OnNewOrderActionListener {

        // 确认订单
        void onConfirmOrder(String role, int orderId);

        // 取消订单
        void onCancelOrder(String role, int orderId);

        // 删除订单
        void onDeleteOrder(String role, int orderId);

        // 条目选中
        void onItemClick(String role, int orderId);
    }

    /**
     * Caches every child view that getView fills, including the nested goods list.
     */
    class NewOrderViewHolder {
        LinearLayout itemLayout;
        SimpleDraweeView avatarImg;
        TextView nameTv, statusTv, totalNumTv, amountTv, leftBtn, middleBtn, rightBtn;
        NoScrollListView goodsListView;
    }
}
