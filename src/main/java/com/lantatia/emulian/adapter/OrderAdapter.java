/*
 * Renders orders as a flat list of rows of three kinds: an order header (type 0), one goods line
 * (type 1) and an order footer (type 2). Each row is a WNewOrderReset that carries its itemType,
 * the parent WNewOrder and, for goods rows, the childBean. getView inflates a new layout for the
 * row's type on every call and then fills it from the order. The header shows the other party: a
 * userType of "buyer" shows the seller's picture and name, and any other value shows the buyer's.
 * bindActions chooses the footer amount and what the three buttons show and do, based on the
 * user's role and the order's status name. Tapping the header, a goods line or the footer reports
 * onItemClick with userType and the order's oid.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.WNewOrder;
import com.lantatia.emulian.bean.WNewOrderReset;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private List<WNewOrderReset> orders;
    private LayoutInflater inflater;
    /**
     * Compared only with "buyer"; every other value is handled as the seller side.
     */
    private String userType;

    private OrderActionListener listener;

    public OrderAdapter(Context context, List<WNewOrderReset> orders, String userType) {
        this.context = context;
        this.orders = orders;
        this.userType = userType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public WNewOrderReset getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires getItemViewType to return a value from 0 to this count minus one, so
        // every itemType must be 0, 1 or 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's kind comes from the itemType stored on each entry.
        return orders.get(position).itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderTopHolder topHolder;
        OrderGoodsHolder goodsHolder;
        OrderBottomHolder bottomHolder;

        int itemViewType = getItemViewType(position);

        //每次都重新创建布局
        switch (itemViewType) {
            // convertView is replaced by a fresh inflation, so a recycled row is never reused and
            // every bind starts from the layout's initial state. A type other than 0–2 leaves
            // convertView as it was passed in.
            case 0:
                topHolder = new OrderTopHolder();
                convertView = inflater.inflate(R.layout.item_order_new_top, parent, false);

                topHolder.topLayout = convertView.findViewById(R.id.order_item_top_lyt);
                topHolder.avatarIcon = convertView.findViewById(R.id.business_avatar_iv);
                topHolder.businessNameText = convertView.findViewById(R.id.business_name_tv);
                topHolder.statusText = convertView.findViewById(R.id.order_status_tv);

                convertView.setTag(topHolder);
                break;
            case 1:
                goodsHolder = new OrderGoodsHolder();
                convertView = inflater.inflate(R.layout.item_order_new_goods, parent, false);

                goodsHolder.goodsLayout = convertView.findViewById(R.id.order_new_goods_item);
                goodsHolder.goodsIcon = convertView.findViewById(R.id.wgoods_icon_iv);
                goodsHolder.goodsTypeIcon = convertView.findViewById(R.id.wgoods_type_iv);
                goodsHolder.goodsNameText = convertView.findViewById(R.id.wgoods_name_tv);
                goodsHolder.leftKeyText = convertView.findViewById(R.id.left_key_tv);
                goodsHolder.leftValueText = convertView.findViewById(R.id.left_value_tv);
                goodsHolder.middleKeyText = convertView.findViewById(R.id.middle_key_tv);
                goodsHolder.middleValueText = convertView.findViewById(R.id.middle_value_tv);
                goodsHolder.rightKeyText = convertView.findViewById(R.id.right_key_tv);
                goodsHolder.rightValueText = convertView.findViewById(R.id.right_value_tv);
                goodsHolder.priceText = convertView.findViewById(R.id.wgoods_price_tv);
                goodsHolder.unitText = convertView.findViewById(R.id.wgoods_unit_tv);
                goodsHolder.quantityText = convertView.findViewById(R.id.wgoods_num_tv);

                convertView.setTag(goodsHolder);
                break;
            case 2:
                bottomHolder = new OrderBottomHolder();
                convertView = inflater.inflate(R.layout.item_order_new_bottom, parent, false);

                bottomHolder.bottomLayout = convertView.findViewById(R.id.order_item_bottom_lyt);
                bottomHolder.totalNumText = convertView.findViewById(R.id.order_wgoods_total_num_tv);
                bottomHolder.amountText = convertView.findViewById(R.id.order_wgoods_amount_tv);
                bottomHolder.leftButton = convertView.findViewById(R.id.order_bottom_left_btn);
                bottomHolder.middleButton = convertView.findViewById(R.id.order_bottom_middle_btn);
                bottomHolder.rightButton = convertView.findViewById(R.id.order_bottom_right_btn);

                convertView.setTag(bottomHolder);
                break;
        }

        // With an empty list, or a row whose wNewOrder is null, the freshly inflated layout is
        // returned without data.
        if (!orders.isEmpty()) {
            WNewOrderReset wNewOrderReset = getItem(position);
            WNewOrder wNewOrder = wNewOrderReset.wNewOrder;
            WNewOrder.WOrderWGoodsListBean wOrderWGoodsListBean = wNewOrderReset.childBean;
            if (wNewOrder != null) {
                // An oid of -1 makes all three kinds of row ignore taps.
                int oid = wNewOrder.oid;
                switch (itemViewType) {
                    case 0:     //Top新模式布局
                        topHolder = (OrderTopHolder) convertView.getTag();
                        // The picture and name shown are those of the other party, chosen by role
                        // as described for the header.
                        FrescoUtil.setImageUrl(topHolder.avatarIcon, "buyer".equals(userType) ? wNewOrder.sellerThumb : wNewOrder.buyerThumb);
                        topHolder.businessNameText.setText("buyer".equals(userType) ? wNewOrder.sellerName : wNewOrder.buyerName);
                        topHolder.statusText.setText(wNewOrder.orderStatusName);
                        topHolder.topLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null && oid != -1) {
                                    listener.onItemClick(userType, oid);
                                }
                            }
                        });
                        break;
                    case 1:     //商品
                        // A goods row without a childBean keeps its inflated layout as is.
                        if (wOrderWGoodsListBean != null) {
                            goodsHolder = (OrderGoodsHolder) convertView.getTag();
                            FrescoUtil.setImageUrl(goodsHolder.goodsIcon, wOrderWGoodsListBean.wgoods_thumb);
                            FrescoUtil.setImageUrl(goodsHolder.goodsTypeIcon, wOrderWGoodsListBean.wgoods_title_icon);
                            // TextUtils.isEmpty also returns true for null, so a missing type icon
                            // URL hides the icon view.
                            goodsHolder.goodsTypeIcon.setVisibility(TextUtils.isEmpty(wOrderWGoodsListBean.wgoods_title_icon) ? View.GONE : View.VISIBLE);
                            goodsHolder.goodsNameText.setText(wOrderWGoodsListBean.wgoods_title);
                            // The price text ends in 元/ so that it reads on into the unit shown in
                            // the next view.
                            goodsHolder.priceText.setText(MoneyUtils.formatPrice(wOrderWGoodsListBean.wgoods_price) + "元/");
                            goodsHolder.unitText.setText(wOrderWGoodsListBean.wgoods_unit);
                            goodsHolder.quantityText.setText(wOrderWGoodsListBean.wgoods_quantity);
                            // Spec keys fill the left, middle and right slots in list order, and
                            // entries past the third are ignored. For example, a list of two keys
                            // shows the left and middle slots, and the right slot keeps its layout
                            // default.
                            for (int i = 0; i < wOrderWGoodsListBean.wgoods_spec_key_list.size(); i++) {
                                if (i == 0) {
                                    goodsHolder.leftKeyText.setVisibility(View.VISIBLE);
                                    goodsHolder.leftKeyText.setText(wOrderWGoodsListBean.wgoods_spec_key_list.get(i));
                                } else if (i == 1) {
                                    goodsHolder.middleKeyText.setVisibility(View.VISIBLE);
                                    goodsHolder.middleKeyText.setText(wOrderWGoodsListBean.wgoods_spec_key_list.get(i));
                                } else if (i == 2) {
                                    goodsHolder.rightKeyText.setVisibility(View.VISIBLE);
                                    goodsHolder.rightKeyText.setText(wOrderWGoodsListBean.wgoods_spec_key_list.get(i));
                                }
                            }
                            // Spec values fill the same three slots independently of the keys,
                            // with the same rules.
                            for (int i = 0; i < wOrderWGoodsListBean.wgoods_spec_value_list.size(); i++) {
                                if (i == 0) {
                                    goodsHolder.leftValueText.setVisibility(View.VISIBLE);
                                    goodsHolder.leftValueText.setText(wOrderWGoodsListBean.wgoods_spec_value_list.get(i));
                                } else if (i == 1) {
                                    goodsHolder.middleValueText.setVisibility(View.VISIBLE);
                                    goodsHolder.middleValueText.setText(wOrderWGoodsListBean.wgoods_spec_value_list.get(i));
                                } else if (i == 2) {
                                    goodsHolder.rightValueText.setVisibility(View.VISIBLE);
                                    goodsHolder.rightValueText.setText(wOrderWGoodsListBean.wgoods_spec_value_list.get(i));
                                }
                            }
                            goodsHolder.goodsLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null && oid != -1) {
                                        listener.onItemClick(userType, oid);
                                    }
                                }
                            });
                        }
                        break;
                    case 2:     //Bottom新模式布局
                        bottomHolder = (OrderBottomHolder) convertView.getTag();

                        boolean isBuyer = "buyer".equals(userType);
                        bindActions(isBuyer, wNewOrder, bottomHolder.leftButton, bottomHolder.middleButton, bottomHolder.rightButton, bottomHolder.amountText);
                        bottomHolder.totalNumText.setText(wNewOrder.requireQuantity);

                        bottomHolder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null && oid != -1) {
                                    listener.onItemClick(userType, oid);
                                }
                            }
                        });
                        break;
                }
            }
        }

        return convertView;
    }

    /**
     * 处理底部操作按钮和金额的逻辑
     */
    private void bindActions(boolean isBuyer, final WNewOrder order, final TextView leftBtn, final TextView middleBtn, TextView rightBtn, TextView amountTv) {
        // On the buyer side, the left button is always hidden and the right button always passes
        // sellerMobile to PhoneUtils.call.
        if (isBuyer) {      //买家
            leftBtn.setVisibility(View.GONE);

            // The amount shown is ordersAmount only when the status is exactly 卖家待确认, and amount
            // for every other status.
            amountTv.setText(MoneyUtils.formatAmount("卖家待确认".equals(order.orderStatusName) ? order.ordersAmount : order.amount));

            rightBtn.setText(R.string.order_to_call_seller);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.call(context, order.sellerMobile);
                }
            });

            // The middle button is hidden only when the status is exactly 卖家已确认. If the status
            // ends with 取消, it offers delete and calls onRemove; otherwise it offers cancel and
            // calls onCancel. The click checks the status again at tap time and passes the literal
            // "buyer".
            middleBtn.setVisibility("卖家已确认".equals(order.orderStatusName) ? View.GONE : View.VISIBLE);
            middleBtn.setText(order.orderStatusName.endsWith("取消") ? R.string.order_to_delete : R.string.order_to_cancel);
            middleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (order.orderStatusName.endsWith("取消")) {
                            listener.onRemove("buyer", order.oid);
                        } else {
                            listener.onCancel("buyer", order.oid);
                        }
                    }
                }
            });
        } else {        //卖家
            // confirm requires an exact match, so a status of 卖家待确认 leaves it false on the seller
            // side.
            boolean confirm = "待确认".equals(order.orderStatusName);
            // The seller sees ordersAmount while confirm is true, and amount otherwise.
            amountTv.setText(MoneyUtils.formatAmount(confirm ? order.ordersAmount : order.amount));

            leftBtn.setText(R.string.order_to_call_buyer);
            // The call-buyer left button shows only while confirm is true.
            leftBtn.setVisibility(confirm ? View.VISIBLE : View.GONE);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.call(context, order.buyerMobile);
                }
            });

            // The middle button is hidden only for an exact 已确认. Otherwise it offers cancel
            // (onCancel) while confirm is true, and delete (onRemove) when it is false.
            middleBtn.setVisibility("已确认".equals(order.orderStatusName) ? View.GONE : View.VISIBLE);
            middleBtn.setText(confirm ? R.string.order_to_cancel : R.string.order_to_delete);
            middleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (confirm) {
                            listener.onCancel(userType, order.oid);
                        } else {
                            listener.onRemove(userType, order.oid);
                        }
                    }
                }
            });

            // While confirm is true the right button confirms the order through the listener;
            // otherwise it passes buyerMobile to PhoneUtils.call.
            rightBtn.setText(confirm ? R.string.order_to_confirm : R.string.order_to_call_buyer);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirm) {
                        if (listener != null) {
                            listener.onConfirm(userType, order.oid);
                        }
                    } else {
                        PhoneUtils.call(context, order.buyerMobile);
                    }
                }
            });
        }
    }

    /**
     * Each holder caches one row kind's views and is stored as that row's tag. getView reads it
     * back in the same call, right after inflating.
     */
    static class OrderTopHolder {
        LinearLayout topLayout;             //整个Top布局，点击跳详情
        SimpleDraweeView avatarIcon;        //对方头像
        TextView businessNameText;          //对方用户名
        TextView statusText;                //订单状态
    }

    static class OrderGoodsHolder {
        ConstraintLayout goodsLayout;       //整个Goods布局，点击跳详情
        SimpleDraweeView goodsIcon;         //商品图标
        SimpleDraweeView goodsTypeIcon;     //商品类型图标
        TextView goodsNameText;             //商品名称
        TextView leftKeyText;               //左侧key
        TextView leftValueText;             //左侧value
        TextView middleKeyText;             //中间key
        TextView middleValueText;           //中间value
        TextView rightKeyText;              //右侧key
        TextView rightValueText;            //右侧value
        TextView priceText;                 //商品单价
        TextView unitText;                  //商品单位
        TextView quantityText;              //商品数量
    }

    static class OrderBottomHolder {
        LinearLayout bottomLayout;          //整个Bottom布局，点击跳详情
        TextView totalNumText;              //订单商品总数量
        TextView amountText;                //订单金额
        TextView leftButton;                //买家 -> 不显示
                                            //卖家 -> 待确认时 -> 联系买家
                                            //      其它状态    -> 不显示
        TextView middleButton;              //买家 -> 1.卖家已确认时 -> 不显示
                                            //       2.状态以"取消"结尾时 -> 删除订单
                                            //       3.其它状态          -> 取消订单
                                            //卖家 -> 已确认时 -> 不显示
                                            //      待确认时 -> 取消订单
                                            //      其它状态 -> 删除订单
        TextView rightButton;               //买家 -> 联系卖家
                                            //卖家 -> 待确认时 -> 确认订单
                                            //      其它状态    -> 联系买家
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the userType and the order's oid. onItemClick can come from a header,
     * a goods line or a footer row.
     */
    public interface OrderActionListener {
        void onItemClick(String userType, int oId);

        void onConfirm(String userType, int oId);

        void onCancel(String userType, int oId);

        void onRemove(String userType, int oId);
    }
}
