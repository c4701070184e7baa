/*
 * Renders a flat list of cart entries in a RecyclerView, where each entry's getItemType picks its
 * row. Type 1 rows are seller headers with a check box, avatar and homepage link. Type 2 rows are
 * single goods with spec table, price, quantity and a swipe-to-delete layout. User actions leave
 * through listeners the host sets: quantity taps go to actionListener, check box changes go to
 * checkListener with position and type, and a confirmed delete calls the cart delete API and then
 * sourceListener. The adapter also remembers the one swiped-open DragLayout so that opening
 * another row closes it.
 */
package com.lantatia.emulian.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.action.OrderCallback;
import com.lantatia.emulian.action.OrderPageCallback;
import com.lantatia.emulian.action.SimpleCallback;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.bean.PurchaseOrderParentInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.DecimalUtil;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.view.dragview.DragLayout;
import com.lantatia.emulian.view.dragview.OnDragViewOpenListener;
import com.lantatia.emulian.view.spec.SpecInfoView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONException;

/**
 * actionListener and sourceListener are called without a null check, so they must be set before a
 * quantity tap or a successful delete can happen; checkListener may stay null.
 */
public class PurchaseOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<PurchaseOrderParentInfo> orders;
    /**
     * Shared by all child rows, so it holds at most one open swipe layout at a time across the
     * whole list.
     */
    public DragLayout openedDragLayout; //当前打开的DragLayout
    public Context context;
    public OrderCallback actionListener; //点击商品数量时的回调
    public SimpleCallback sourceListener; //左滑后点击删除后也重新查询
    public OnGroupCheckListener groupListener; //店铺CheckBox选择监听
    public OrderPageCallback checkListener; //Item选中状态变化时的监听
    private boolean hasCompanyOrder; //是否有公司订单


    public interface OnGroupCheckListener {
        void onItemsChecked(List<PurchaseOrderParentInfo> list, int hasEnableCount);
    }

    public PurchaseOrderAdapter(Context context, List<PurchaseOrderParentInfo> data) {
        this.context = context;
        orders = data;
    }

    /**
     * 删除购物车中的货源
     *
     * @param order 商品
     */
    final void deleteCartItem(PurchaseOrderParentInfo order) {
        // The server call receives the cart entry id. Only on success is sourceListener told, so
        // the caller can query again. A failure is silently ignored, and the local orders list is
        // not changed here.
        OrderApi2.deleteCartWgoods(context, order.getId_cart_wgoods(), new ApiClient.Callback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                sourceListener.onFinished();//删除成功再重新请求一次
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }


    /**
     * 清空订单列表数据
     */
    public void clearOrders() {
        // A null or already empty list is left as it is.
        if (orders != null && orders.size() > 0)
            orders.clear();
    }

    /**
     * 设置点击商品数量时的监听器
     *
     * @param listener 监听器
     */
    public void setActionListener(OrderCallback listener) {
        actionListener = listener;
    }

    /**
     * 设置货源删除后的监听器
     *
     * @param listener 监听器
     */
    public void setSourceListener(SimpleCallback listener) {
        sourceListener = listener;
    }

    /**
     * 设置店铺选择监听器
     *
     * @param listener 监听器
     */
    public void setGroupListener(OnGroupCheckListener listener) {
        groupListener = listener;
    }

    /**
     * 设置所有Item有无选中时的监听器
     *
     * @param listener 监听器
     */
    public void setCheckListener(OrderPageCallback listener) {
        checkListener = listener;
    }

    @Override
    public int getItemCount() {
        // orders must not be null here, even though clearOrders tolerates null.
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the values 1 (group header) and 2 (goods row) are handled by onCreateViewHolder.
        return orders.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //如果是组，则设置店铺Checkbox选择事件
        if (holder instanceof GroupViewHolder) {
            final GroupViewHolder groupHolder = (GroupViewHolder) holder;
            //设置数据
            groupHolder.setOrder(orders.get(position));

            //设置商家名称
            groupHolder.userInfoText.setText(orders.get(position).name_seller);

            //设置商家头像
            FrescoUtil.setImageUrl(groupHolder.portraitView, orders.get(position).thumb_seller);

            //设置选择事件
            groupHolder.groupCheckBox.setOnCheckedChangeListener(new ItemCheckedListener(position, 1));
            groupHolder.groupCheckBox.setChecked(orders.get(position).isChecked());

            //如果直接从首页过来，则隐藏返回按钮
            if ((Activity) context instanceof MainActivity) {
                groupHolder.backIcon.setVisibility(View.INVISIBLE);
            }

            //点击返回
            groupHolder.backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });

            //设置背景及Toolbar的显隐
            if (position == 0) {
                groupHolder.firstLayout.setBackgroundColor(context.getResources().getColor(R.color.green_light));
                groupHolder.toolbarLayout.setVisibility(View.VISIBLE);
            } else {
                groupHolder.firstLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_color_gray));
                groupHolder.toolbarLayout.setVisibility(View.GONE);
            }

            if ("company".equals(orders.get(position).type_seller))
                hasCompanyOrder = true;

            //查看商家主页
            groupHolder.homepageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, and the seller id is read from orders
                    // when the link is tapped.
                    ActionRouter.openUserWebPage(context, orders.get(position).id_seller);
                }
            });
        }
        //如果是货源，则设置各种点击事件
        else if (holder instanceof ChildViewHolder) {
            final ChildViewHolder childHolder = (ChildViewHolder) holder;

            final PurchaseOrderParentInfo info = orders.get(position);
            childHolder.setOrder(info);
            //如果是直采订单，则显示
            if (!TextUtils.isEmpty(info.wgoodsIcon)) {
                FrescoUtil.setImageUrl(childHolder.directImage, info.wgoodsIcon);
                childHolder.directImage.setVisibility(View.VISIBLE);
            } else {
                childHolder.directImage.setVisibility(View.GONE);
            }
            //商品名称
            childHolder.nameText.setText(info.wgoodsTitle);

            //商品图标
            FrescoUtil.setImageUrl(childHolder.iconImage, info.wgoodsThumb);

            // A new spec adapter is created on every bind and filled with this goods' spec keys
            // and values.
            GoodsSpecForPurchaseOrderAdapter adapter = new GoodsSpecForPurchaseOrderAdapter(context);
            childHolder.specInfoView.setAdapter(adapter);
            adapter.setData(info.wgoods_spec_key, info.wgoods_spec_value); //商品详情


            // Position 1 matches the green band of the header at position 0, so the first goods
            // under the first seller continues that colour.
            if (position == 1) {
                childHolder.firstBgView.setBackgroundColor(context.getResources().getColor(R.color.green_light));
            } else {
                childHolder.firstBgView.setBackgroundColor(context.getResources().getColor(R.color.bg_color_gray));
            }

            DecimalUtil.setFormattedText(info.wgoodsQuantity, childHolder.childCountLabel);

            //设置点击数量时的监听器
            childHolder.childCountLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the whole list plus the tapped position, and it
                    // decides what to do with the quantity.
                    actionListener.onOrdersReceived(orders, position);
                }
            });

            //设置选中状态事件
            childHolder.checkBox.setOnCheckedChangeListener(new ItemCheckedListener(position, 2));
            childHolder.checkBox.setChecked(orders.get(position).isChecked());

            //如果是最后一个货源则加上底部的边框
            if (info.isLastChild) {
                childHolder.dragLayout.setBackgroundResource(R.drawable.white_round_bg_bottom_radius); //设置背景
                childHolder.bottomView.setVisibility(View.VISIBLE);
                childHolder.deleteText.setBackgroundResource(R.drawable.white_round_bg_bottom_radius_red);

                if (childHolder.checkBox.isChecked()) {
                    childHolder.dragLayout.setBackgroundResource(R.drawable.white_round_bg_bottom_radius_gray);
                }
            } else {
                childHolder.dragLayout.setBackgroundResource(R.color.white);
                childHolder.bottomView.setVisibility(View.GONE);
                childHolder.deleteText.setBackgroundResource(R.color.draglayout_delete_bg2);
                if (childHolder.checkBox.isChecked()) {
                    childHolder.dragLayout.setBackgroundResource(R.color.background_color);
                }
            }

            // Status 0 marks withdrawn goods: grey title, a fixed notice in place of the price,
            // and the quantity and check box hidden. The else branch restores each of these views,
            // because a recycled row may have come from a withdrawn item.
            if (info.wgoodsStatus == 0) { //货源失效
                childHolder.nameText.setTextColor(context.getResources().getColor(R.color.black_light2));
                childHolder.priceText.setText("货源已下架");
                childHolder.priceUnitText.setText("");
                childHolder.childCountLabel.setVisibility(View.GONE);
                childHolder.childCountText.setVisibility(View.GONE);
                childHolder.disableIcon.setVisibility(View.VISIBLE);
                childHolder.checkBox.setVisibility(View.GONE);
            } else {

                childHolder.nameText.setTextColor(context.getResources().getColor(R.color.title_color));
                childHolder.disableIcon.setVisibility(View.GONE);
                childHolder.checkBox.setVisibility(View.VISIBLE); //有效的话显示checkbox
                childHolder.childCountLabel.setVisibility(View.VISIBLE);
                childHolder.childCountText.setVisibility(View.VISIBLE);

                // A display price containing a slash is shown with the unit text beside it. A
                // price without one hides the unit view.
                if (info.wgoodsPriceDisplay.contains("/")) {
                    childHolder.priceText.setText(info.wgoodsPriceDisplay);
                    childHolder.priceUnitText.setText(info.wgoodsUnit);
                    childHolder.priceUnitText.setVisibility(View.VISIBLE);
                } else {
                    childHolder.priceText.setText(info.wgoodsPriceDisplay);
                    childHolder.priceUnitText.setVisibility(View.GONE);
                }
            }

            //设置删除的点击事件
            childHolder.deleteText.setOnClickListener(new DeleteClickListener(this, info));
            childHolder.dragLayout.setDragEnable(true);

            // Example: while row A is open, swiping row B calls onOpen with B. A differs from B
            // and is not null, so A closes, and B becomes the remembered open layout.
            childHolder.dragLayout.setOpenListener(new OnDragViewOpenListener() {
                @Override
                public void onOpen(DragLayout opendDragLayout) {
                    //当前打开的dragLayout和现打开的不一致时
                    if (opendDragLayout != openedDragLayout && openedDragLayout != null) {
                        openedDragLayout.close();//除该layout外，其他的layout都关闭
                    }
                    openedDragLayout = opendDragLayout;
                }
            });

            //点击Item时关闭已打开的项
            childHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果有打开的项，关闭打开项
                    if (openedDragLayout != null) {
                        // Closes whichever drag layout has been recorded as open.
                        openedDragLayout.close();
                    }
                }
            });

            //打开货源
            childHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods' category id and goods id are passed to open the detail screen.
                    SourceDetailActivity.startByGoods(context, info.catId, info.wgoodsId);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        RecyclerView.ViewHolder holder = null;

        // View types match getItemType: 1 inflates the seller header layout and 2 inflates the
        // goods row layout.
        switch (viewType) {
            case 1:
                View groupView = inflater.inflate(R.layout.item_purchase_order_group, parent, false);
                holder = new GroupViewHolder(groupView);
                break;

            case 2:
                View childView = inflater.inflate(R.layout.item_purchase_order_child, parent, false);
                holder = new ChildViewHolder(childView);
                break;
        }

        return holder;
    }

    /**
     * 组Group的ViewHolder
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {

        public View rootView; // Group的根View

        ImageView backIcon; //返回箭头
        RelativeLayout toolbarLayout; //标题栏
        public TextView userInfoText, homepageText; //用户信息文本, 主页
        public LinearLayout userInfoLayout;
        public CheckBox groupCheckBox; //组的选择按钮
        public SimpleDraweeView portraitView; //商家头像
        public DragLayout childDragLayout; //Child可拖动的栏目
        LinearLayout firstLayout; //第一个Item的项
        private PurchaseOrderParentInfo order;

        public void setOrder(PurchaseOrderParentInfo object) {
            this.order = object;
        }

        /**
         * Views are looked up once per inflated header and reused on every later bind.
         */
        public GroupViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            firstLayout = (LinearLayout) itemView.findViewById(R.id.group_first_ll);
            groupCheckBox = (CheckBox) itemView.findViewById(R.id.cb_group);
            portraitView = (SimpleDraweeView) itemView.findViewById(R.id.iv_portrait);
            userInfoText = (TextView) itemView.findViewById(R.id.user_info_tv);
            homepageText = (TextView) itemView.findViewById(R.id.user_info_homepage_tv);
            userInfoLayout = (LinearLayout) itemView.findViewById(R.id.ll_user_info);
            childDragLayout = (DragLayout) itemView.findViewById(R.id.child_ll);
            toolbarLayout = (RelativeLayout) itemView.findViewById(R.id.toobar_rl);
            backIcon = (ImageView) itemView.findViewById(R.id.back_iv);
        }
    }

    /**
     * 子级Child的ViewHolder
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {

        public TextView deleteText; //删除键
        public CheckBox checkBox; //商品选择Box
        public TextView nameText; //商品名称
        public SpecInfoView specInfoView; //商品信息
        public TextView priceText; //价格
        public TextView priceUnitText; //价格的单位
        public TextView childCountLabel; //数量文本
        public TextView childCountText; //数量
        public SimpleDraweeView iconImage; //商品图标
        public SimpleDraweeView videoIconImage; //视频图标的视频icon
        public SimpleDraweeView directImage; //直采Icon
        public FrameLayout iconLayout; //封面 (带视频或牌子的)
        public DragLayout dragLayout; //商品信息项
        /**
         * This field hides the inherited ViewHolder.itemView; the constructor assigns it the same
         * view.
         */
        public View itemView; //item父容器
        protected LinearLayout itemLayout; //整个item层次(可以被滑动或点击)
        public View bottomView;
        public View firstBgView;
        public DragLayout swipeLayout;
        public RelativeLayout contentLayout; //里面内容的容器
        public ImageView disableIcon; //失效标识
        private PurchaseOrderParentInfo order;

        public void setOrder(PurchaseOrderParentInfo object) {
            this.order = object;
        }

        /**
         * Views are looked up once per inflated goods row and reused on every later bind.
         */
        public ChildViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            firstBgView = itemView.findViewById(R.id.child_bg_first);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            dragLayout = (DragLayout) itemView.findViewById(R.id.child_ll);
            deleteText = (TextView) itemView.findViewById(R.id.delete_tv);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_child);
            directImage = (SimpleDraweeView) itemView.findViewById(R.id.direct_iv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            specInfoView = (SpecInfoView) itemView.findViewById(R.id.spec_info_view);
            priceText = (TextView) itemView.findViewById(R.id.price_tv);
            priceUnitText = (TextView) itemView.findViewById(R.id.price_unit_tv);
            childCountLabel = (TextView) itemView.findViewById(R.id.child_count_tv);
            childCountText = (TextView) itemView.findViewById(R.id.child_count);
            iconImage = (SimpleDraweeView) itemView.findViewById(R.id.icon_iv);
            videoIconImage = (SimpleDraweeView) itemView.findViewById(R.id.video_icon_iv);
            iconLayout = (FrameLayout) itemView.findViewById(R.id.icon_layout);
            bottomView = itemView.findViewById(R.id.child_bottom);
            disableIcon = (ImageView) itemView.findViewById(R.id.disable_iv);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.content_source_rl);
        }

        private class ChildClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_user_info:
                        break;
                }
            }
        }
    }


    /**
     * A tap shows a confirmation dialog. Only its confirm button starts the delete, so a tap alone
     * never removes anything.
     */
    class DeleteClickListener implements View.OnClickListener {
        final PurchaseOrderAdapter adapter;
        final PurchaseOrderParentInfo order;

        DeleteClickListener(PurchaseOrderAdapter adapter, PurchaseOrderParentInfo order) {
            this.adapter = adapter;
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            DialogUtils.showTipDialog(context
                , null
                , context.getString(R.string.purchase_order_dialog_delete_tip)
                , null
                , null
                , new DeleteDialogCallback(this));
        }

        /**
         * 弹出确认框的确认和取消按钮事件
         */
        class DeleteDialogCallback implements DialogUtils.DialogActionListener {
            final DeleteClickListener clickListener;

            DeleteDialogCallback(DeleteClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSure(Dialog dialog) {
                // The delete request is sent before the dialog closes. The result arrives later
                // through deleteCartItem's callback.
                clickListener.adapter.deleteCartItem(clickListener.order);
                dialog.dismiss();
            }
        }
    }

    /**
     * Every check change is reported, including those caused by setChecked during bind. Changes
     * are dropped while checkListener is null.
     */
    private class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {

        int type, position; //选中时点击的位置和类型 (1:组Group 2:子Child)

        public ItemCheckedListener(int position, int type) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (checkListener != null)
                checkListener.onOrderPageReceived(orders, position, isChecked, type);
        }
    }
}
